/*
 * Maps archive and search data to the rows the publication grid shows. sourceToAdapterItem takes
 * the issue-info path when the source item carries issue info, and the search-entry path
 * otherwise. A search entry becomes an article hit, a replica hit or a plain issue row, in that
 * order of preference. Every path sets its opening flag by matching the row against the opening
 * set, and issue rows also get a download percentage and a downloaded flag.
 */
package se.synenia.media.reader.screens.adapter

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.IssueInfo
import se.synenia.domain.model.archive.ArchiveSearchEntry
import se.synenia.media.reader.database.IssueInfoCache
import se.synenia.media.reader.screens.adapter.items.IssueArchiveItem
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem
import se.synenia.media.reader.screens.adapter.items.SearchArticleItem
import se.synenia.media.reader.screens.adapter.items.SearchReplicaItem
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue

/**
 * Turns issues and search hits into adapter rows. [openingIssues] holds the issues being opened
 * (as IssueIdentifier or OpeningIssue); [downloadStatuses] maps an issue to its download
 * percentage.
 */
class ArchiveAdapterItemConverter {

    fun sourceToAdapterItem(
        item: SearchSourceItem,
        openingIssues: Set<*>,
        downloadStatuses: Map<*, *>,
    ): PublicationPreviewAdapterItem {
        val issueInfo = item.issueInfo
        return if (issueInfo != null) {
            issueInfoToAdapterItem(issueInfo, openingIssues, downloadStatuses)
        } else {
            searchEntryToAdapterItem(item.searchEntry, openingIssues, downloadStatuses)
        }
    }

    fun issueInfoToAdapterItem(
        info: IssueInfo,
        openingIssues: Set<*>,
        downloadStatuses: Map<*, *>,
    ): PublicationPreviewAdapterItem {
        val identifier = info.identifier
        // isDownloaded is true when either the given info or the cached info for the same
        // identifier has a download date. The -1 ids make any opening of this issue count,
        // whatever the article or page.
        return IssueArchiveItem(
            issueIdentifier = identifier,
            itemName = info.name,
            dateText = formatDate(info.publicationDate),
            thumbnail = info.thumbnail,
            downloadProgress = downloadProgress(identifier, downloadStatuses),
            isDownloaded = info.downloadedDate != null || IssueInfoCache.get(identifier)?.downloadedDate != null,
            isOpening = openingIssues.any { isOpening(it, identifier, -1, -1) },
        )
    }

    private fun searchEntryToAdapterItem(
        entry: ArchiveSearchEntry,
        openingIssues: Set<*>,
        downloadStatuses: Map<*, *>,
    ): PublicationPreviewAdapterItem {
        // Like the search TO's getIssueIdentifier: a hit without title or issue cannot be opened.
        val identifier = IssueIdentifier(entry.title!!.id, entry.issue!!.id)
        val date = formatDate(entry.issue.publicationDate)
        // Joins the parts that are present: "title, date", only one of them, or an empty string
        // when both are null.
        val source = listOfNotNull(entry.title.name, date).joinToString(", ")
        val article = entry.article
        val replica = entry.replica
        // An entry with both an article and a replica becomes an article hit, because that branch
        // is tested first.
        return when {
            // Matches openings of this issue for this article at any page.
            article != null -> SearchArticleItem(
                issueIdentifier = identifier,
                articleId = article.id,
                headline = entry.headline,
                excerpt = entry.excerpt ?: entry.description,
                source = source,
                thumbnail = entry.media,
                isOpening = openingIssues.any { isOpening(it, identifier, article.id, -1) },
            )
            // Matches openings of this issue at this page for any article; spreadId takes no part
            // in the match.
            replica != null -> SearchReplicaItem(
                issueIdentifier = identifier,
                spreadId = replica.spreadId,
                pageNo = replica.pageNo,
                headline = entry.headline,
                excerpt = entry.excerpt ?: entry.description,
                source = source,
                thumbnail = entry.media,
                hitBoxes = entry.hitBoxes,
                isOpening = openingIssues.any { isOpening(it, identifier, -1, replica.pageNo) },
            )
            else -> {
                // A hit with neither an article nor a replica: the downloaded state comes only
                // from the local cache, and the headline, or else the title name, is the label.
                val stored = IssueInfoCache.get(identifier)
                IssueArchiveItem(
                    issueIdentifier = identifier,
                    itemName = entry.headline ?: entry.title.name,
                    dateText = date,
                    thumbnail = entry.media,
                    downloadProgress = downloadProgress(identifier, downloadStatuses),
                    isDownloaded = stored?.downloadedDate != null,
                    isOpening = openingIssues.any { isOpening(it, identifier, -1, -1) },
                )
            }
        }
    }

    /**
     * A bare IssueIdentifier marks the whole issue as opening. An OpeningIssue must match the
     * issue and also each id given as 0 or more. For example, for an OpeningIssue of issue 7 with
     * articleId 12, an article row for 12 matches, one for 13 does not, and an issue row (-1, -1)
     * matches.
     */
    private fun isOpening(opening: Any?, identifier: IssueIdentifier, articleId: Int, pageNr: Int): Boolean =
        when (opening) {
            is IssueIdentifier -> opening == identifier
            is OpeningIssue -> opening.issueIdentifier == identifier &&
                (articleId < 0 || opening.articleId == articleId) &&
                (pageNr < 0 || opening.pageNr == pageNr)
            else -> false
        }

    /**
     * Null while the issue is not downloading; a finished download counts as not downloading.
     */
    private fun downloadProgress(identifier: IssueIdentifier, downloadStatuses: Map<*, *>): Int? {
        // No entry, or a value that is not a Number, counts as not downloading. Fractions are
        // truncated, so 42.7 gives 42, and 100 or more gives null.
        val percentage = (downloadStatuses[identifier] as? Number)?.toInt() ?: return null
        return if (percentage < 100) percentage else null
    }

    /**
     * Medium-length date in the default locale; a null date gives null, so the field can be left
     * out of the joined source text.
     */
    private fun formatDate(date: LocalDate?): String? = date?.let { DateTimeFormat.mediumDate().print(it) }
}
