/*
 * Address of a link banner target as a string; null until set.
 */
package se.synenia.domain.model.startpage.banner

data class BannerTargetLinkData(
    @JvmField var url: String? = null,
)
