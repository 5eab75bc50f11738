/*
 * Orders downloaded issues for display, newest download date first. Null entries and null dates go
 * ahead of everything else. Issues that share a download date are ordered by their position in
 * that date's insert-issue list. mapInsertIssues builds this date-to-identifiers lookup once per
 * sort, and the comparator uses it only when two dates tie.
 */
package se.synenia.media.reader.screens.mycontent.downloaded

import org.joda.time.DateTime

import se.synenia.domain.model.InsertIssue
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.media.reader.utils.ArrayUtils

object DownloadedIssueInfoSorter {

    private fun toIssueIdentifier(issue: InsertIssue): IssueIdentifier {
        return issue.issueIdentifier
    }

    /**
     * Exposes an insert issue's identifier, the same value mapInsertIssues stores in its lists.
     */
    @JvmStatic
    fun sortKey(issue: InsertIssue): IssueIdentifier {
        return toIssueIdentifier(issue)
    }

    private fun mapInsertIssues(issueInfos: List<IssueInfo>): Map<DateTime, List<IssueIdentifier>> {
        // Map to hold dates and their associated issues
        val downloadDateToInsertIssues: MutableMap<DateTime, List<IssueIdentifier>> = HashMap()

        // Assign insert issues to its download date
        for (issueInfo in issueInfos) {
            val insertIssues = issueInfo.insertIssues

            if (!insertIssues.isNullOrEmpty()) {
                // There is one list per date, so if several issues share a date and carry inserts,
                // the last one in input order wins.
                downloadDateToInsertIssues[issueInfo.downloadedDate] =
                    ArrayUtils.convert(insertIssues) { insertIssue: InsertIssue -> toIssueIdentifier(insertIssue) }
            }
        }
        return downloadDateToInsertIssues
    }

    fun sortIssuesOnDownloadDate(issueInfos: List<IssueInfo>): List<IssueInfo> {
        val downloadDateToInsertIssues: Map<DateTime, List<IssueIdentifier>> = mapInsertIssues(issueInfos)

        val comparator = Comparator<IssueInfo?> { a: IssueInfo?, b: IssueInfo? ->
            when {
                a === b -> 0

                a == null -> -1

                b == null -> 1

                a.downloadedDate == null -> if (b.downloadedDate == null) 0 else -1

                b.downloadedDate == null -> 1

                a.downloadedDate == b.downloadedDate -> {
                    val issuesInSameEdition = downloadDateToInsertIssues[a.downloadedDate] ?: emptyList()

                    // indexOf gives -1 for an identifier that is not in the list, so such an issue
                    // sorts ahead of listed ones: -1 against index 2 gives -3.
                    val insertPositionA: Int = issuesInSameEdition.indexOf(a.identifier)
                    val insertPositionB: Int = issuesInSameEdition.indexOf(b.identifier)

                    insertPositionA - insertPositionB
                }

                else -> -a.downloadedDate.compareTo(b.downloadedDate)
            }
        }

        // Different dates use a negated compareTo, so later downloads come first; sortedWith
        // returns a new list and keeps equal elements in input order.
        return issueInfos.sortedWith(comparator)
    }
}
