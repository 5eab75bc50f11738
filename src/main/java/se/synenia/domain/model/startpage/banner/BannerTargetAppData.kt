/*
 * App id of an app banner target; null until it is set.
 */
package se.synenia.domain.model.startpage.banner

data class BannerTargetAppData(
    @JvmField var appId: String? = null,
)
