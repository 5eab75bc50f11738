/*
 * Snapshot for the downloads screen: whether any downloads exist, and the rows to show.
 */
package se.synenia.media.reader.screens.mycontent.downloaded

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem

data class DownloadedState(
    val showDownloads: Boolean,
    val items: List<PublicationPreviewAdapterItem>,
)
