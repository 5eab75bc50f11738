@file:JvmName("AppConfigExtensions")

package se.synenia.media.reader.utils

import android.graphics.Color
import androidx.annotation.ColorInt
import se.synenia.domain.model.AppConfig

/**
 * The configured colour of the selected tab, which the screens also use for their highlights;
 * [defaultColor] when the config has none or an unreadable one.
 */
@ColorInt
fun AppConfig.parsedTabBarTintColor(@ColorInt defaultColor: Int): Int {
    val color = tabBarSelectedTextColor ?: return defaultColor
    return try {
        Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        defaultColor
    }
}
