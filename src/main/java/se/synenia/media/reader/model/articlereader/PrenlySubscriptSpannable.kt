package se.synenia.media.reader.model.articlereader

import android.text.TextPaint
import android.text.style.SubscriptSpan

/**
 * A [SubscriptSpan] that shifts the baseline down by a third of the
 * text ascent.
 */
class PrenlySubscriptSpannable : SubscriptSpan() {

    /**
     * ascent() is negative, so the shift is zero or negative. For example, an ascent of -31 gives
     * -10, because toInt truncates toward zero.
     */
    private fun getBaseLineShift(textPaint: TextPaint): Int {
        return (textPaint.ascent() / 3).toInt()
    }

    override fun updateDrawState(textPaint: TextPaint) {
        // Subtracting a negative shift moves the baseline down. Measuring applies the same shift
        // so that layout matches drawing.
        textPaint.baselineShift = textPaint.baselineShift - getBaseLineShift(textPaint)
    }

    override fun updateMeasureState(textPaint: TextPaint) {
        textPaint.baselineShift = textPaint.baselineShift - getBaseLineShift(textPaint)
    }
}
