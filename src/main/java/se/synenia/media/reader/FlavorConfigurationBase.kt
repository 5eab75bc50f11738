package se.synenia.media.reader

/** What the app module tells the library about its build: implemented from the app's BuildConfig. */
abstract class FlavorConfigurationBase {
    abstract val versionCode: Int
    abstract val versionName: String
    abstract val flavor: String
}
