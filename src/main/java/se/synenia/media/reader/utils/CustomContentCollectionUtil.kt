package se.synenia.media.reader.utils

import android.content.Context
import androidx.annotation.StringRes
import org.json.JSONObject
import unnamed.CustomContentStorage
import java.net.MalformedURLException
import java.net.URL
import java.util.Locale

/**
 * Texts and links the server lets the publisher set (custom strings). They are stored as one JSON
 * object: each key maps to an object of texts by language code, for example
 * {"text_login_headline": {"sv": "Logga in", "en": "Log in"}}.
 */
object CustomContentCollectionUtil {

    private val storage = CustomContentStorage()

    /**
     * The text of the key in the locale's language, or null when there is none.
     */
    fun getString(key: String, locale: Locale): String? {
        val customStrings = storage.customStrings ?: return null
        val texts = JSONObject(customStrings).optJSONObject(key) ?: return null
        return if (texts.isNull(locale.language)) null else texts.getString(locale.language)
    }

    fun getString(key: String, defaultValue: String, locale: Locale): String =
        getString(key, locale) ?: defaultValue

    /**
     * In the language of the context's configuration; the string resource when there is no text.
     */
    fun getString(context: Context, key: String, @StringRes defaultValue: Int): String =
        getString(key, context.getString(defaultValue), context.resources.configuration.locales[0])

    /**
     * The link of the key in the locale's language, or null when there is none or it is no URL.
     */
    fun getUrl(key: String, locale: Locale): URL? {
        val url = getString(key, locale) ?: return null
        return try {
            URL(url)
        } catch (e: MalformedURLException) {
            null
        }
    }
}
