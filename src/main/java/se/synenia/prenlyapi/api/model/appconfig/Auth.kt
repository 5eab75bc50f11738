/*
 * Reads the login module as one of five Auth subclasses, chosen by the value of its type key.
 * Every subclass inherits enabled and showLogin, which default to false.
 */
package se.synenia.prenlyapi.api.model.appconfig

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * The login module of the app configuration. The JSON key "type" names the module.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes(
    JsonSubTypes.Type(value = Expressen::class, name = "expressen"),
    JsonSubTypes.Type(value = OAuth2AuthorizationCode::class, name = "oauth2_authorization_code"),
    JsonSubTypes.Type(value = Spid::class, name = "spid"),
    JsonSubTypes.Type(value = UserPass::class, name = "user_pass"),
    JsonSubTypes.Type(value = NoAuthModule::class, name = "no_auth"),
)
/**
 * The type key is used up in choosing the class and set on no property; e.g.
 * {"type":"no_auth","enabled":true} builds a NoAuthModule with enabled true and showLogin false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
sealed class Auth {
    @JsonProperty("enabled")
    var enabled: Boolean = false

    @JsonProperty("show_login")
    var showLogin: Boolean = false
}
