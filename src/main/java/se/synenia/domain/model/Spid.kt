/*
 * An Auth variant that AppConfig.isLoginModuleExternal counts as external; its oauth2 part is
 * non-null whenever config exists.
 */
package se.synenia.domain.model

data class Spid(
    override val enabled: Boolean,
    override val showLogin: Boolean,
    val config: Config?,
) : Auth() {

    data class Config(
        val apiEnvironment: String?,
        val oauth2: Oauth2,
    )

    data class Oauth2(
        val publicClientId: String?,
        val serverClientId: String?,
    )
}
