package se.synenia.media.reader.screens.adapter.items

/**
 * The title's name in large type above its issues, with its favourite icon.
 */
data class BigTitleItem(
    override val id: Long,
    val title: String,
    val icon: IconData,
) : PublicationPreviewAdapterItem
