package se.synenia.media.reader

/** What the app module tells the library about its build: implemented from the app's BuildConfig. */
abstract class FlavorConfigurationBase {
    abstract val versionCode: Int
    abstract val versionName: String
    abstract val flavor: String
    /** Address of the content server, without a trailing slash, e.g. http://127.0.0.1:8080. */
    abstract val apiBaseUrl: String
    abstract val clientSecret: String
}
