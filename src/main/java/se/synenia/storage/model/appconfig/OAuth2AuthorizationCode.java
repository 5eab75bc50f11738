/*
 * Stores the OAuth 2 authorization-code sign-in module as immutable values. Auth keeps the enabled
 * and showLogin flags. Config holds an external logout URL and an Oauth2 part. Oauth2 holds the
 * authorization endpoint, the client id and the scope. Every field is set once by a constructor,
 * so an Oauth2 is built first, then a Config, then the module.
 */
package se.synenia.storage.model.appconfig;

/**
 * The stored OAuth 2 authorization-code sign-in module.
 */
public class OAuth2AuthorizationCode extends Auth {
    public final Config config;

    public OAuth2AuthorizationCode(boolean enabled, boolean showLogin, Config config) {
        super(enabled, showLogin);
        this.config = config;
    }

    public static class Config {
        public final String externalLogoutUrl;
        public final Oauth2 oauth2;

        public Config(String externalLogoutUrl, Oauth2 oauth2) {
            this.externalLogoutUrl = externalLogoutUrl;
            this.oauth2 = oauth2;
        }
    }

    public static class Oauth2 {
        public final String authorizationEndpoint;
        public final String clientId;
        public final String scope;

        public Oauth2(String authorizationEndpoint, String clientId, String scope) {
            this.authorizationEndpoint = authorizationEndpoint;
            this.clientId = clientId;
            this.scope = scope;
        }
    }
}
