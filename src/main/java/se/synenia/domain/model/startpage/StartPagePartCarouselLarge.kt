/*
 * Large carousel entry, built by fromName for names normalizing to carousellarge.
 */
package se.synenia.domain.model.startpage

data class StartPagePartCarouselLarge(
    @JvmField var params: CarouselStartPageComponentParams = CarouselStartPageComponentParams(),
) : StartPagePart()
