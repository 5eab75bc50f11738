package se.synenia.domain.model.startpage

import se.synenia.domain.model.LatestIssueParams

/** One entry of the start page layout. */
abstract class StartPagePart {

    companion object {

        /**
         * Builds the part named [name] (a layout part type such as "carousel_small" or
         * "single_issue") from its raw server [params], as a title group's [ComponentHolder] keeps
         * them. Names and keys match ignoring case, '_' and '-', so "carousel_small",
         * "carouselSmall" and "CarouselSmall" are the same. Returns null for an unknown name and
         * for "banner" and "title_group", which can't be built from flat params.
         */
        @JvmStatic
        fun fromName(name: String?, params: Map<*, *>?): StartPagePart? {
            val values = params.orEmpty().entries.associate { normalize(it.key?.toString()) to it.value }
            fun string(key: String) = values[normalize(key)] as? String
            fun bool(key: String) = values[normalize(key)] as? Boolean ?: false
            val titles = (values["titles"] as? Iterable<*>)
                ?.mapNotNull { (it as? Number)?.toInt() ?: it?.toString()?.toIntOrNull() }

            fun carousel() = CarouselStartPageComponentParams(titles, string("header"))

            return when (normalize(name)) {
                "carousel" -> StartPagePartCarousel(params = carousel())
                "carousellarge" -> StartPagePartCarouselLarge(carousel())
                "carouselmedium" -> StartPagePartCarouselMedium(carousel())
                "carouselsmall" -> StartPagePartCarouselSmall(carousel())
                "historical" -> StartPagePartHistorical(carousel())
                "empty" -> StartPagePartEmpty(carousel())
                "singleissue" -> StartPagePartSingleIssue(
                    SingleIssueStartPageComponentParams(
                        titles = titles,
                        issueId = values["issueid"]?.toString(),
                        header = string("header"),
                        subHeader = string("subHeader"),
                        backgroundColor = string("backgroundColor"),
                        textColorHeader = string("textColorHeader"),
                        textColorSubheader = string("textColorSubheader"),
                        textColorBody = string("textColorBody"),
                        buttonColor = string("buttonColor"),
                        showIssueDownloadButton = bool("showIssueDownloadButton"),
                    )
                )
                "text" -> StartPagePartText(
                    TextStartPageComponentParams(
                        header = string("header"),
                        body = string("body"),
                        backgroundColor = string("backgroundColor"),
                        textColorHeader = string("textColorHeader"),
                        textColorBody = string("textColorBody"),
                        separatorColor = string("separatorColor"),
                    )
                )
                "latestissueheader" -> StartPagePartLatestIssueHeader(
                    LatestIssueParams().also { latest ->
                        titles?.let { latest.setTitles(it) }
                        string("header")?.let { latest.setHeader(it) }
                    }
                )
                else -> null
            }
        }

        private fun normalize(key: String?): String =
            key.orEmpty().filter { it != '_' && it != '-' }.lowercase()
    }
}
