package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * One printed page of a replica spread.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ReplicaPage @JsonCreator constructor(
    @JsonProperty("page_number") val pageNumber: Int,
    @JsonProperty("media") media: List<Media>?,
) {
    val media: List<Media> = media.orEmpty()

    /** The page image, or null when the page has no media. */
    val imageMedia: Media?
        get() = media.firstOrNull()
}
