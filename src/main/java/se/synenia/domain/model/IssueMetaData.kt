/*
 * The result of Repository.requestIssueMetadata: teasers, label, description and article count.
 */
package se.synenia.domain.model

data class IssueMetaData(
    val teasers: List<Teaser>,
    val issueLabel: String?,
    val articleCount: Int,
    val issueDescription: String?,
)
