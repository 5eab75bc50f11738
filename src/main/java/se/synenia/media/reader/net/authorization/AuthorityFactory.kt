/*
 * Keeps one cached authority. getAuthority builds it from the application config on first use, and
 * updateAuthorityFromConfig replaces it whenever it is called.
 */
package se.synenia.media.reader.net.authorization

import se.synenia.domain.model.AppConfig
import se.synenia.domain.model.Expressen
import se.synenia.domain.model.NoAuthModule
import se.synenia.domain.model.OAuth2AuthorizationCode
import se.synenia.domain.model.Spid
import se.synenia.domain.model.UserPass
import se.synenia.media.reader.AuthModuleFactory
import se.synenia.media.reader.activity.SyneniaReaderApplication

/**
 * Creates a suitable instance of [AuthorityBase] depending on the current
 * authorization module
 */
object AuthorityFactory {

    private var authority: AuthorityBase? = null

    @JvmStatic
    fun getAuthority(): AuthorityBase? {
        // Every branch below assigns a non-null authority, so the config is read only on the first
        // call; later config changes take effect only through updateAuthorityFromConfig.
        if (authority == null) {
            updateAuthorityFromConfig(SyneniaReaderApplication.getAppConfig())
        }
        return authority
    }

    @JvmStatic
    fun updateAuthorityFromConfig(appConfig: AppConfig?) {
        // A null config, a null auth, or a null result from the custom factory all fall back to
        // NoAuthority.
        authority = when (val auth = appConfig?.auth) {
            null -> NoAuthority()
            is UserPass -> PrenlyAuthority()
            is OAuth2AuthorizationCode -> OAuthAuthority(auth)
            is Expressen, is Spid -> AuthModuleFactory.getCustomAuthority(auth)
            is NoAuthModule -> NoAuthority()
        } ?: NoAuthority()
    }
}
