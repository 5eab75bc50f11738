package se.synenia.media.reader.issuemanager.query

import org.joda.time.LocalDate

/**
 * Which issues to list: the titles and an optional publication date range (null leaves that end
 * open). [limit] is the page size, null for the pager's default; [maxFailedPagesToSkip] is passed
 * along as the caller set it.
 */
data class IssueQuery @JvmOverloads constructor(
    val titleIds: Collection<Int>,
    val fromDate: LocalDate? = null,
    val toDate: LocalDate? = null,
    val maxFailedPagesToSkip: Int? = null,
    val limit: Int? = null,
)
