package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A media file. Its id is the checksum the file is stored and fetched under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Media @JsonCreator constructor(
    @JsonProperty("checksum") val id: String?,
    @JsonProperty("thumbnail_url") val thumbnailUrl: String?,
    @JsonProperty("url") val url: String?,
    @JsonProperty("thumbnail_checksum") val thumbnailChecksum: String?,
    @JsonProperty("size") val size: Long,
) {
    /** The id the thumbnail is fetched under: the thumbnail's own checksum, else this media's. */
    val thumbnailId: String?
        get() = thumbnailChecksum ?: id

    /** Only media with a checksum can be fetched and stored. */
    fun canBeDownloaded(): Boolean = !id.isNullOrEmpty()
}
