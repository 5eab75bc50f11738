package se.synenia.domain.model

/**
 * One page of issues, with [totalCount] counting all issues that match the request.
 */
data class IssueCollectionResult(
    val issues: List<IssueInfo>,
    val totalCount: Int,
)
