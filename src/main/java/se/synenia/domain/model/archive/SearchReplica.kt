/*
 * Replica place of an archive hit: spread id, spread and page.
 */
package se.synenia.domain.model.archive

data class SearchReplica(
    val spreadId: Int,
    val spreadNo: Int,
    val pageNo: Int,
)
