/*
 * Carousel settings; StartPagePart.fromName fills titles and header from raw params.
 */
package se.synenia.domain.model.startpage

data class CarouselStartPageComponentParams(
    @JvmField var titles: List<Int>? = null,
    @JvmField var header: String? = null,
)
