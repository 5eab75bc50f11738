/*
 * Empty entry that still carries carousel settings, built from "empty".
 */
package se.synenia.domain.model.startpage

data class StartPagePartEmpty(
    @JvmField var params: CarouselStartPageComponentParams = CarouselStartPageComponentParams(),
) : StartPagePart()
