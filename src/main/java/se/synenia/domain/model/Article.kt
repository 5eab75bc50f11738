package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An article of an issue. A child article ([parentId] set) is shown on its parent's page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Article @JsonCreator constructor(
    @JsonProperty("id") val id: Int,
    @JsonProperty("parent_id") val parentId: Int?,
    @JsonProperty("name") val name: String?,
    @JsonProperty("external_id") val externalId: String?,
    @JsonProperty("slug") val slug: String?,
    @JsonProperty("section_slug") val sectionSlug: String?,
    @JsonProperty("is_short") val isShortArticle: Boolean,
    @JsonProperty("media") media: List<Media>?,
) {
    val media: List<Media> = media.orEmpty()

    /** The article's text as HTML, once fetched with its document. */
    @JsonProperty("document")
    var document: String? = null
}
