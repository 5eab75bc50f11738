package unnamed

import se.synenia.media.reader.FlavorConfigHolder

/** Facts about the running app that requests carry. */
fun interface AppInfo {
    fun appVersionName(): String
}

/** The version name of the installed flavour. */
internal class FlavorAppInfo : AppInfo {
    override fun appVersionName(): String = FlavorConfigHolder.flavorConfig.versionName
}
