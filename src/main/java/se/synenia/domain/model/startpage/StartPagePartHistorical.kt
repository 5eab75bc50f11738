/*
 * Historical entry with carousel settings, built by fromName from "historical".
 */
package se.synenia.domain.model.startpage

data class StartPagePartHistorical(
    @JvmField var params: CarouselStartPageComponentParams = CarouselStartPageComponentParams(),
) : StartPagePart()
