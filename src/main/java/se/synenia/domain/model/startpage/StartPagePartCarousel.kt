/*
 * Carousel entry with a numeric id, 0 unless set, and settings.
 */
package se.synenia.domain.model.startpage

data class StartPagePartCarousel(
    @JvmField var id: Int = 0,
    @JvmField var params: CarouselStartPageComponentParams = CarouselStartPageComponentParams(),
) : StartPagePart()
