package se.synenia.media.reader.screens.adapter.items

/**
 * The title's name in large type above its issues, with its favourite icon and, for the user's
 * own title, the control that opens My content.
 */
data class BigTitleItem(
    override val id: Long,
    val title: String,
    val icon: IconData,
    val showOpenMyContent: Boolean,
) : PublicationPreviewAdapterItem
