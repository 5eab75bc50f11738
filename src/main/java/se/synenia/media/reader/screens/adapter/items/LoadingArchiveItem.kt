package se.synenia.media.reader.screens.adapter.items

/**
 * The full-row spinner shown while a page loads.
 */
class LoadingArchiveItem : PublicationPreviewAdapterItem {
    override val id: Long
        get() = ID

    override fun equals(other: Any?): Boolean = other is LoadingArchiveItem

    override fun hashCode(): Int = ID.toInt()

    companion object {
        private const val ID = -2L
    }
}
