package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Pages shown side by side in replica mode, for example pages 2 and 3.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ReplicaSpread @JsonCreator constructor(
    @JsonProperty("id") val id: Int,
    @JsonProperty("part_slug") val partSlug: String?,
    @JsonProperty("pages") pages: List<ReplicaPage>?,
) {
    val pages: List<ReplicaPage> = pages.orEmpty()

    /** Number of the first page, or 0 for a spread without pages. */
    val firstPageNumber: Int
        get() = pages.firstOrNull()?.pageNumber ?: 0

    /** "2-3" for a two-page spread, "1" for a single page, "" without pages. */
    val pageRangeString: String
        get() = when (pages.size) {
            0 -> ""
            1 -> pages[0].pageNumber.toString()
            else -> "${pages.first().pageNumber}-${pages.last().pageNumber}"
        }
}
