package se.synenia.media.reader.screens.adapter.items

/**
 * A row of a [se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter]; [id] is its
 * stable id.
 */
interface PublicationPreviewAdapterItem {
    val id: Long
}
