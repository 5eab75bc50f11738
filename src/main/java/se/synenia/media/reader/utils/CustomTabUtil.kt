package se.synenia.media.reader.utils

import android.content.Context
import java.net.URL
import se.synenia.domain.model.CustomTab

object CustomTabUtil {

    /**
     * The page of a custom tab: the custom text under the tab's URL key for the device's language,
     * else its default URL. Throws MalformedURLException when that is no URL.
     */
    fun getUrl(customTab: CustomTab, context: Context): URL {
        val locale = context.resources.configuration.locales[0]
        val fromKey = customTab.urlKey?.let { CustomContentCollectionUtil.getUrl(it, locale) }
        return fromKey ?: URL(customTab.defaultUrl)
    }
}
