package se.synenia.media.reader.screens.adapter

import android.content.Context

/**
 * Column count of the publication grids: one column per 180dp of screen width, at least two.
 */
object PublicationPreviewGridLayoutUtil {
    private const val COLUMN_WIDTH_DP = 180

    @JvmStatic
    fun getSpanCount(context: Context?): Int {
        // Without a context this falls back to two columns.
        val displayMetrics = context?.resources?.displayMetrics ?: return 2
        val dpWidth = displayMetrics.widthPixels / displayMetrics.density
        return if (dpWidth < COLUMN_WIDTH_DP) 2 else (dpWidth / COLUMN_WIDTH_DP).toInt()
    }
}
