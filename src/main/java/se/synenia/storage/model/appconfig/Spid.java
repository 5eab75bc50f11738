/*
 * Stores the SPiD sign-in module as immutable values built from the inside out. An Oauth2 with the
 * public and server client ids goes into a Config along with the API environment. That Config goes
 * to the Spid constructor together with the enabled and showLogin flags that Auth keeps.
 */
package se.synenia.storage.model.appconfig;

/**
 * The stored SPiD sign-in module.
 */
public class Spid extends Auth {
    public final Config config;

    public Spid(boolean enabled, boolean showLogin, Config config) {
        super(enabled, showLogin);
        this.config = config;
    }

    public static class Config {
        public final String apiEnvironment;
        public final Oauth2 oauth2;

        public Config(String apiEnvironment, Oauth2 oauth2) {
            this.apiEnvironment = apiEnvironment;
            this.oauth2 = oauth2;
        }
    }

    public static class Oauth2 {
        public final String publicClientId;
        public final String serverClientId;

        public Oauth2(String publicClientId, String serverClientId) {
            this.publicClientId = publicClientId;
            this.serverClientId = serverClientId;
        }
    }
}
