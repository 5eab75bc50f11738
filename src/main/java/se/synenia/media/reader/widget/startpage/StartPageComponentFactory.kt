/*
 * Maps each start page part from the domain model to the UI component that renders it, or to null
 * when the part has nothing to show. The plain, small, medium and large carousels and the
 * historical part all build the same carousel component and differ only in the params they hand
 * over. The title group is the only branch that also passes the part's id.
 */
package se.synenia.media.reader.widget.startpage

import se.synenia.domain.model.startpage.StartPagePart
import se.synenia.domain.model.startpage.StartPagePartBanner
import se.synenia.domain.model.startpage.StartPagePartCarousel
import se.synenia.domain.model.startpage.StartPagePartCarouselLarge
import se.synenia.domain.model.startpage.StartPagePartCarouselMedium
import se.synenia.domain.model.startpage.StartPagePartCarouselSmall
import se.synenia.domain.model.startpage.StartPagePartEmpty
import se.synenia.domain.model.startpage.StartPagePartHistorical
import se.synenia.domain.model.startpage.StartPagePartLatestIssueHeader
import se.synenia.domain.model.startpage.StartPagePartSingleIssue
import se.synenia.domain.model.startpage.StartPagePartText
import se.synenia.domain.model.startpage.StartPagePartTitleGroup

object StartPageComponentFactory {

    /**
     * Returns null for an empty part and for any part type not listed here, so callers must drop
     * nulls rather than expect one component per part.
     */
    fun createComponentFromPart(part: StartPagePart): StartPageProgressComponent? {
        // Branches are checked in order, so a part that is an instance of several listed types
        // gets the first matching component.
        return when (part) {
            is StartPagePartBanner ->
                BannerStartPageComponent(part.params)
            is StartPagePartCarousel ->
                CarouselStartPageComponent(part.params)
            is StartPagePartCarouselSmall ->
                CarouselStartPageComponent(part.params)
            is StartPagePartCarouselMedium ->
                CarouselStartPageComponent(part.params)
            is StartPagePartCarouselLarge ->
                CarouselStartPageComponent(part.params)
            is StartPagePartHistorical ->
                CarouselStartPageComponent(part.params)
            is StartPagePartSingleIssue ->
                SingleIssueStartPageComponent(part.params)
            is StartPagePartText ->
                TextStartPageComponent(part.params)
            is StartPagePartTitleGroup ->
                TitleGroupStartPageComponent(part.id, part.params)
            is StartPagePartLatestIssueHeader ->
                LatestIssueHeaderStartPageComponent(part.params)

            is StartPagePartEmpty ->
                null

            else -> null
        }
    }

}
