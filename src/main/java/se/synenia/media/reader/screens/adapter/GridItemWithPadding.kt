package se.synenia.media.reader.screens.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import se.synenia.media.reader.R

/**
 * Puts the same padding around every cell of a publication grid.
 */
class GridItemWithPadding : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val padding = parent.resources.getDimensionPixelSize(R.dimen.archive_item_padding)
        outRect.set(padding, padding, padding, padding)
    }
}
