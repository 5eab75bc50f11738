/*
 * Root layout of the archive page that changes one focus move: pressing down from a chip sends the
 * search into the archive items list rather than to the default neighbour. Every other move uses
 * the standard ConstraintLayout search.
 */
package se.synenia.media.reader.widget.startpage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import se.synenia.media.reader.R

class ArchivePageRootView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    override fun focusSearch(focused: View?, direction: Int): View? {
        if (focused is Chip && direction == FOCUS_DOWN) {
            // Navigation should move downwards from tags to archive issues.
            val recyclerView: RecyclerView? = findViewById(R.id.archive_items_list)
            // If the list is not in this hierarchy, the chip falls back to the default search
            // below.
            if (recyclerView != null) {
                return recyclerView.focusSearch(null, direction)
            }
        }
        return super.focusSearch(focused, direction)
    }
}
