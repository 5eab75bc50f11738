package se.synenia.media.reader.app

import se.synenia.media.reader.ApplicationVariantConfiguration
import se.synenia.media.reader.Config
import se.synenia.media.reader.FlavorConfigHolder
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.SyneniaReaderApplication

/**
 * The flavour app's Application: it configures the reader library before the library's onCreate
 * runs, which refuses to start unconfigured.
 */
open class ReaderApplication : SyneniaReaderApplication() {

    override fun onCreate() {
        // A flavour configuration installed earlier (by a start command or a test) is kept.
        if (!FlavorConfigHolder.configSet) {
            FlavorConfigHolder.flavorConfig = ReaderFlavorConfiguration()
        }
        ApplicationVariantConfiguration.defaultTtsVoice = BuildConfig.DEFAULT_TTS_VOICE
        ApplicationVariantConfiguration.clientId = resources.getInteger(R.integer.client_id)
        ApplicationVariantConfiguration.shouldClearIssues = resources.getBoolean(R.bool.should_clear_issues)
        Config.privacyPolicyUrl = getString(R.string.privacy_policy_url)
        super.onCreate()
    }
}
