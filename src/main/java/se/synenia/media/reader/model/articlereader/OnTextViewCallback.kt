package se.synenia.media.reader.model.articlereader

import android.text.Spanned
import se.synenia.media.reader.widget.ReaderTextView

/**
 * Called for each text view of an article with its position and the text it is to show.
 */
fun interface OnTextViewCallback {
    fun onTextView(index: Int, text: Spanned?, view: ReaderTextView)
}
