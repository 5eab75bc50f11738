package se.synenia.media.reader.utils

import android.content.Context
import android.content.Intent
import android.provider.Settings

import se.synenia.media.reader.app.BuildConfig

/**
 * Debug builds open the device's developer options, where debugging is set up. Release builds
 * have no debug settings, so there the call does nothing.
 */
class DebugUtil {
    fun openDebugSettings(context: Context?) {
        if (BuildConfig.DEBUG && context != null) {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
        }
    }
}
