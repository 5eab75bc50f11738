package se.synenia.media.reader

import se.synenia.domain.model.Auth
import se.synenia.media.reader.net.authorization.AuthorityBase

/**
 * Login modules that come from an outside SDK (Expressen, Spid) are added by the flavours that
 * ship that SDK. This flavour ships none, so such a config falls back to no login.
 */
object AuthModuleFactory {

    @JvmStatic
    fun getCustomAuthority(auth: Auth): AuthorityBase? = null
}
