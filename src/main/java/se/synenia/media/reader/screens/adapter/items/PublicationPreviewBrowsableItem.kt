package se.synenia.media.reader.screens.adapter.items

import se.synenia.domain.model.IssueIdentifier
import se.synenia.domain.model.Media

/**
 * A row that stands for an issue that can be opened or downloaded.
 */
interface PublicationPreviewBrowsableItem : PublicationPreviewAdapterItem {
    val issueIdentifier: IssueIdentifier
    val thumbnail: Media?
    val itemName: String?
}
