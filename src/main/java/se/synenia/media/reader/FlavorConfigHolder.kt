package se.synenia.media.reader

/**
 * Holds the flavour configuration that the app module installs before the library's Application
 * onCreate runs. Java reads the static field `flavorConfig` directly.
 */
object FlavorConfigHolder {

    lateinit var flavorConfig: FlavorConfigurationBase

    val configSet: Boolean
        get() = ::flavorConfig.isInitialized
}
