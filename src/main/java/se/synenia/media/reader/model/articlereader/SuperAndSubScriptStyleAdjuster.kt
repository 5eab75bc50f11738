/*
 * Restyles superscript and subscript ranges of a SpannableString in place. Each range gets a
 * RelativeSizeSpan of 0.66, so 18sp text in it draws at about 11.9sp. Superscript spans stay where
 * they are, while each subscript span is replaced by a PrenlySubscriptSpannable over the same
 * range.
 */
package se.synenia.media.reader.model.articlereader

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan

object SuperAndSubScriptStyleAdjuster {
    private fun adjustSubscriptSpanStyle(
        string: SpannableString,
        span: SubscriptSpan
    ) {
        // The bounds are read before removeSpan because a span that has been removed no longer has
        // a start or end in the string.
        val spanStartText = string.getSpanStart(span)
        val spanEndText = string.getSpanEnd(span)

        string.removeSpan(span)

        applyRelativeSizeSpan(string, spanStartText, spanEndText)
        string.setSpan(
            PrenlySubscriptSpannable(),
            spanStartText,
            spanEndText,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private fun adjustSuperScriptSpanStyle(
        string: SpannableString,
        span: SuperscriptSpan
    ) {
        val spanStartText = string.getSpanStart(span)
        val spanEndText = string.getSpanEnd(span)

        applyRelativeSizeSpan(string, spanStartText, spanEndText)
    }

    private fun applyRelativeSizeSpan(string: SpannableString, start: Int, end: Int) {
        string.setSpan(
            RelativeSizeSpan(0.66f),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    fun adjustSuperAndSubScriptStyle(spanned: SpannableString) {
        // getSpans returns its array before the loop starts, so spans added during the loop are
        // not visited in this pass.
        for (superScriptSpan in spanned.getSpans(
            0,
            spanned.length,
            SuperscriptSpan::class.java
        )) {
            adjustSuperScriptSpanStyle(spanned, superScriptSpan)
        }

        for (subScriptSpan in spanned.getSpans(
            0,
            spanned.length,
            SubscriptSpan::class.java
        )) {
            adjustSubscriptSpanStyle(spanned, subScriptSpan)
        }
    }
}
