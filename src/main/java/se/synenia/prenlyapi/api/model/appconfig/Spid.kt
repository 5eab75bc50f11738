/*
 * Holds the settings of this login module: an API environment string and a nested pair of public
 * and server client ids.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Spid : Auth() {
    @JsonProperty("config")
    var config: Config? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Config {
        @JsonProperty("api_environment")
        var apiEnvironment: String? = null

        /**
         * Defaults to an empty Oauth2, so a missing oauth2 key gives two null client ids rather
         * than a null object.
         */
        @JsonProperty("oauth2")
        var oauth2: Oauth2 = Oauth2()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Oauth2 {
        @JsonProperty("public_client_id")
        var publicClientId: String? = null

        @JsonProperty("server_client_id")
        var serverClientId: String? = null
    }
}
