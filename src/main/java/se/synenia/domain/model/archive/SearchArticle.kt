/*
 * Article of an archive hit: ids, spread, page and authors.
 */
package se.synenia.domain.model.archive

data class SearchArticle(
    val id: Int,
    val versionId: Int,
    val spreadNo: Int,
    val pageNo: Int,
    val authors: List<String>?,
)
