package se.synenia.media.reader.screens.adapter.items

import android.graphics.drawable.Drawable

/**
 * An icon on a row; a click reports [token] with the row's id.
 */
data class IconData(
    val icon: Drawable?,
    val token: Any,
    val contentDescription: String,
)
