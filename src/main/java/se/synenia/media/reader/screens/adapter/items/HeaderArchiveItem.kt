package se.synenia.media.reader.screens.adapter.items

/**
 * A full-row text above a list, such as the number of hits. [requestId] tells which request the
 * text belongs to; [announce] asks the screen to read a new text out for accessibility.
 */
data class HeaderArchiveItem @JvmOverloads constructor(
    val text: String,
    override val id: Long,
    val requestId: Long = 0,
    val announce: Boolean = false,
) : PublicationPreviewAdapterItem
