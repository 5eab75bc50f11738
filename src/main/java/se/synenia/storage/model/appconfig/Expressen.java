/*
 * Stores the Expressen sign-in module as immutable values. The enabled and showLogin flags are
 * kept by Auth. The client registration settings sit in a nested Config that is built first and
 * passed to the constructor.
 */
package se.synenia.storage.model.appconfig;

/**
 * The stored Expressen sign-in module with its client registration settings.
 */
public class Expressen extends Auth {
    public final Config config;

    public Expressen(boolean enabled, boolean showLogin, Config config) {
        super(enabled, showLogin);
        this.config = config;
    }

    public static class Config {
        public final String dcrBaseUrl;
        public final String dcrStaticClientId;
        public final String dcrStaticClientSecret;
        public final String softwareId;

        /**
         * All four values are stored exactly as given, with no null or format check.
         */
        public Config(String dcrBaseUrl, String dcrStaticClientId, String dcrStaticClientSecret, String softwareId) {
            this.dcrBaseUrl = dcrBaseUrl;
            this.dcrStaticClientId = dcrStaticClientId;
            this.dcrStaticClientSecret = dcrStaticClientSecret;
            this.softwareId = softwareId;
        }
    }
}
