package se.synenia.media.reader.app

import se.synenia.media.reader.FlavorConfigurationBase
import se.synenia.media.reader.R
import se.synenia.media.reader.activity.SyneniaReaderApplication

/**
 * The flavour's build values, from its BuildConfig. The server address and the client secret are
 * read from the app's resources when the library asks for them.
 */
open class ReaderFlavorConfiguration : FlavorConfigurationBase() {
    override val versionCode: Int = BuildConfig.VERSION_CODE
    override val versionName: String = BuildConfig.VERSION_NAME
    override val flavor: String = BuildConfig.FLAVOR

    override val apiBaseUrl: String
        get() = SyneniaReaderApplication.getContext().getString(R.string.api_base_url)

    override val clientSecret: String
        get() = SyneniaReaderApplication.getContext().getString(R.string.client_secret)
}
