/*
 * Start page top bar look: colours as strings, an optional image, and two flags that are off by
 * default.
 */
package se.synenia.domain.model.startpage

data class StartPageTopBar(
    @JvmField var backgroundColor: String? = null,
    @JvmField var image: String? = null,
    @JvmField var backgroundRevealOnScroll: Boolean = false,
    @JvmField var textColor: String? = null,
    @JvmField var hidden: Boolean = false,
)
