package se.synenia.domain.model

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An issue inserted into another issue. Read from the issue JSON as part of [Issue].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
open class InsertIssue(val issueIdentifier: IssueIdentifier) {

    @JsonCreator
    constructor(
        @JsonProperty("title_id") titleId: Int,
        @JsonProperty("issue_id") issueId: String?,
    ) : this(IssueIdentifier(titleId, issueId))

    override fun equals(other: Any?): Boolean =
        other is InsertIssue && other.javaClass == javaClass && other.issueIdentifier == issueIdentifier

    override fun hashCode(): Int = issueIdentifier.hashCode()
}
