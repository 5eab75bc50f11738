/*
 * Small carousel entry, built by fromName for names normalizing to carouselsmall.
 */
package se.synenia.domain.model.startpage

data class StartPagePartCarouselSmall(
    @JvmField var params: CarouselStartPageComponentParams = CarouselStartPageComponentParams(),
) : StartPagePart()
