/*
 * Holds the settings of one login module: a nested Config of four nullable strings, a base URL, a
 * static client id and secret, and a software id.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class Expressen : Auth() {
    /**
     * Null when the config key is missing; each of its four strings is null when its own key is
     * absent.
     */
    @JsonProperty("config")
    var config: Config? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Config {
        @JsonProperty("dcr_base_url")
        var dcrBaseUrl: String? = null

        @JsonProperty("dcr_static_client_id")
        var dcrStaticClientId: String? = null

        @JsonProperty("dcr_static_client_secret")
        var dcrStaticClientSecret: String? = null

        @JsonProperty("software_id")
        var softwareId: String? = null
    }
}
