package se.synenia.media.reader.utils

import se.synenia.domain.model.Issue
import se.synenia.domain.model.ReadingMode

/**
 * How an issue is read.
 */
object IssueUtil {

    /** Replica when the issue has page images (replica spreads), otherwise HTML pages. */
    fun getReadingMode(issue: Issue): ReadingMode =
        if (issue.replicaSpreads.isNotEmpty()) ReadingMode.REPLICA else ReadingMode.HTML

    /** HTML pages are shown with the title's templates; replica pages are images and need none. */
    fun requiresTemplates(issue: Issue): Boolean =
        getReadingMode(issue) == ReadingMode.HTML && issue.pageCount > 0
}
