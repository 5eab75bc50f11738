/*
 * Holds the settings of the OAuth 2.0 authorization-code login module: an optional external logout
 * URL plus an authorization endpoint, client id and scope.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class OAuth2AuthorizationCode : Auth() {
    @JsonProperty("config")
    var config: Config? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Config {
        @JsonProperty("external_logout_url")
        var externalLogoutUrl: String? = null

        /**
         * Defaults to an empty Oauth2, so a config without the oauth2 key still gives a non-null
         * object holding three null strings.
         */
        @JsonProperty("oauth2")
        var oauth2: Oauth2 = Oauth2()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Oauth2 {
        @JsonProperty("authorization_endpoint")
        var authorizationEndpoint: String? = null

        @JsonProperty("client_id")
        var clientId: String? = null

        @JsonProperty("scope")
        var scope: String? = null
    }
}
