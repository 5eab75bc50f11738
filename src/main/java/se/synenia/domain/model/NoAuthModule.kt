/*
 * The Auth variant that AppConfig.isLoginModuleExternal does not count as external.
 */
package se.synenia.domain.model

data class NoAuthModule(
    override val enabled: Boolean,
    override val showLogin: Boolean,
) : Auth()
