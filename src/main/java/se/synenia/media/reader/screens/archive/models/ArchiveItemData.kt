package se.synenia.media.reader.screens.archive.models

import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem

/**
 * The rows of an archive list (header, publications, loading and retry rows) and the state of
 * the request behind them.
 */
data class ArchiveItemData(
    val items: List<PublicationPreviewAdapterItem> = emptyList(),
    val hasResult: Boolean = false,
    val isLoading: Boolean = false,
    val isEndReached: Boolean = false,
    val isFetchFailed: Boolean = false,
    val data: RequestData = RequestData(),
)
