package se.synenia.media.reader.screens.adapter.items

import se.synenia.media.reader.event.net.NoInternetCause

/**
 * The full-row message shown when a page failed to load, with a retry button.
 */
data class RetryArchiveItem(
    val cause: NoInternetCause,
    val textColor: Int,
) : PublicationPreviewAdapterItem {
    override val id: Long
        get() = -3L
}
