package se.synenia.domain.model.archive

/**
 * One page of archive search hits, with [totalCount] counting all hits on the server.
 */
data class ArchiveSearchResult(
    val results: List<ArchiveSearchEntry>,
    val totalCount: Int,
)
