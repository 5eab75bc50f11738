/*
 * One banner image source tagged with a size class, both nullable.
 */
package se.synenia.domain.model.startpage

data class BannerImage(
    @JvmField var sizeClass: String? = null,
    @JvmField var source: String? = null,
)
