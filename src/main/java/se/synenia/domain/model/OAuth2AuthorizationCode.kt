/*
 * An Auth variant that AppConfig.isLoginModuleExternal counts as external.
 */
package se.synenia.domain.model

data class OAuth2AuthorizationCode(
    override val enabled: Boolean,
    override val showLogin: Boolean,
    val config: Config?,
) : Auth() {

    /**
     * A config may be absent, but when present its oauth2 part is non-null.
     */
    data class Config(
        val externalLogoutUrl: String?,
        val oauth2: Oauth2,
    )

    data class Oauth2(
        val authorizationEndpoint: String?,
        val clientId: String?,
        val scope: String?,
    )
}
