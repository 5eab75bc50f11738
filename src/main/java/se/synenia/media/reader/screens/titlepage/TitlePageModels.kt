package se.synenia.media.reader.screens.titlepage

import android.graphics.drawable.Drawable
import se.synenia.domain.model.Title
import se.synenia.media.reader.event.net.NoInternetCause

/** The token of the title's favourite icon: the title's current state. */
enum class Favorite { FAVORITE, NOT_FAVORITE }

/** The title shown at the top of the page. */
data class TitleData(
    val title: Title,
    val showOpenMyContent: Boolean,
    val isFavorite: Boolean,
    val favoriteDrawable: Drawable?,
    val removeFavoritesContextDescription: String,
    val notFavoriteDrawable: Drawable?,
    val addFavoritesContextDescription: String,
    val isDescriptionCollapsed: Boolean,
    val collapseViewId: Long,
)

/** The view shown for a refused issue: an icon, texts and a button with its action. */
data class ExternalResourceData(
    val iconId: Int,
    val primaryTextResId: Int? = null,
    val secondaryTextResId: Int? = null,
    val button: Pair<Int, () -> Unit>? = null,
    val omitBottomBar: Boolean = false,
)

data class ErrorData(val backgroundColor: Int, val noInternetCause: NoInternetCause)
