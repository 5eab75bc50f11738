package unnamed

import android.content.SharedPreferences
import se.synenia.media.reader.utils.Preferences
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider

/**
 * Keeps the context token, its expiry and the user token it was fetched with in [preferences].
 * The current user token is the one Preferences holds, so after a sign-in or logout the stored
 * context token no longer counts as valid.
 */
internal class ContextTokenPreferences(private val preferences: SharedPreferences) : ContextTokenStorageProvider {

    override fun saveContextTokenInfo(token: String, expireDate: Long) {
        preferences.edit()
            .putString(KEY_TOKEN, token)
            .putLong(KEY_EXPIRATION, expireDate)
            .putString(KEY_USER_TOKEN, prenlyToken)
            .apply()
    }

    override fun clearCacheTokenInfo() {
        preferences.edit()
            .remove(KEY_TOKEN)
            .remove(KEY_EXPIRATION)
            .remove(KEY_USER_TOKEN)
            .apply()
    }

    override fun getContextToken(): String = preferences.getString(KEY_TOKEN, null) ?: ""

    override fun getTokenExpirationDate(): Long = preferences.getLong(KEY_EXPIRATION, 0L)

    override fun getUserToken(): String = preferences.getString(KEY_USER_TOKEN, null) ?: ""

    override fun getPrenlyToken(): String = Preferences.getPrenlyToken()

    private companion object {
        const val KEY_TOKEN = "context_token"
        const val KEY_EXPIRATION = "context_token_expiration"
        const val KEY_USER_TOKEN = "context_token_user_token"
    }
}
