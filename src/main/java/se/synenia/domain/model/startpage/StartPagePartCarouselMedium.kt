/*
 * Medium carousel entry, built by fromName for names normalizing to carouselmedium.
 */
package se.synenia.domain.model.startpage

data class StartPagePartCarouselMedium(
    @JvmField var params: CarouselStartPageComponentParams = CarouselStartPageComponentParams(),
) : StartPagePart()
