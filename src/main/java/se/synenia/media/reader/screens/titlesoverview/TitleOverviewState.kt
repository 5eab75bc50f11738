package se.synenia.media.reader.screens.titlesoverview

import se.synenia.domain.model.Media
import se.synenia.media.reader.event.net.NoInternetCause

/** The titles of the overview grid, or why they could not be loaded. */
data class TitleOverviewState(
    val titles: List<TitleOverviewData> = emptyList(),
    val error: NoInternetCause? = null,
)

/** One title of the grid: its name, the cover of its latest issue and its favourite heart. */
data class TitleOverviewData(
    val titleId: Int,
    val displayName: String,
    val thumbnail: Media?,
    val favorite: Favorite,
)

/** Whether a title shows a favourite heart, and in which state. */
sealed class Favorite {
    /** token goes back with the click on the heart. */
    data class FavoriteData(val isFavorite: Boolean, val token: Any) : Favorite()
    object NoFavorite : Favorite()
}
