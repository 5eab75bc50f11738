package se.synenia.media.reader.screens.adapter.items

import se.synenia.domain.model.Media

/**
 * A title of the titles overview, with its favourite icon (null hides it).
 */
data class TitleOverviewItem(
    val titleId: Int,
    val title: String,
    val thumbnail: Media?,
    val icon: IconData?,
) : PublicationPreviewAdapterItem {
    override val id: Long
        get() = titleId.toLong()
}
