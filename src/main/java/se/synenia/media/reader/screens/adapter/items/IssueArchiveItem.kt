package se.synenia.media.reader.screens.adapter.items

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media

/**
 * An issue cell: thumbnail, name and date, with download progress (null while not downloading),
 * whether it is stored on the device and whether it is being opened.
 */
data class IssueArchiveItem(
    override val issueIdentifier: IssueIdentifier,
    override val itemName: String?,
    val dateText: String?,
    override val thumbnail: Media?,
    val downloadProgress: Int?,
    val isDownloaded: Boolean,
    val isOpening: Boolean,
) : PublicationPreviewBrowsableItem, RemovableItem {
    override val id: Long
        get() = stableId(issueIdentifier)

    companion object {
        fun stableId(issueIdentifier: IssueIdentifier): Long =
            (issueIdentifier.titleId.toLong() shl 32) xor (issueIdentifier.issueId.hashCode().toLong() and 0xffffffffL)
    }
}
