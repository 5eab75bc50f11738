package se.synenia.media.reader.screens.adapter.items

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media

/**
 * A search hit in an article: opens the issue at that article.
 */
data class SearchArticleItem(
    val issueIdentifier: IssueIdentifier,
    val articleId: Int,
    val headline: String?,
    val excerpt: String?,
    val source: String?,
    val thumbnail: Media?,
    val isOpening: Boolean,
) : PublicationPreviewAdapterItem {
    override val id: Long
        get() = IssueArchiveItem.stableId(issueIdentifier) * 31 + articleId
}
