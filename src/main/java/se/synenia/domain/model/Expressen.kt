/*
 * An Auth variant that AppConfig.isLoginModuleExternal counts as external; its config, and every
 * field inside it, may be null.
 */
package se.synenia.domain.model

data class Expressen(
    override val enabled: Boolean,
    override val showLogin: Boolean,
    val config: Config?,
) : Auth() {

    data class Config(
        val dcrBaseUrl: String?,
        val dcrStaticClientId: String?,
        val dcrStaticClientSecret: String?,
        val softwareId: String?,
    )
}
