package se.synenia.media.reader.screens.adapter.items

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media
import se.synenia.domain.model.archive.ReplicaPageBox

/**
 * A search hit on a printed page: opens the issue at that page, with the hit boxes to mark.
 */
data class SearchReplicaItem(
    val issueIdentifier: IssueIdentifier,
    val spreadId: Int,
    val pageNo: Int,
    val headline: String?,
    val excerpt: String?,
    val source: String?,
    val thumbnail: Media?,
    val hitBoxes: List<ReplicaPageBox>,
    val isOpening: Boolean,
) : PublicationPreviewAdapterItem {
    override val id: Long
        get() = (IssueArchiveItem.stableId(issueIdentifier) * 31 + spreadId) * 31 + pageNo
}
