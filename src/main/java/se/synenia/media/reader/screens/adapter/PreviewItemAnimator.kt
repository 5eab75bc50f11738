package se.synenia.media.reader.screens.adapter

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Animates rows that come and go, but redraws a changed row in place, so download progress and
 * opening spinners do not flash the whole cell.
 */
class PreviewItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
