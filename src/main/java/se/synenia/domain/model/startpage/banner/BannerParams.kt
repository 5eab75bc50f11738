/*
 * Banner settings: images, empty by default, and an optional target that is null by default.
 */
package se.synenia.domain.model.startpage.banner

import se.synenia.domain.model.startpage.BannerImage

data class BannerParams(
    @JvmField var images: List<BannerImage> = emptyList(),
    @JvmField var target: BannerTarget? = null,
)
