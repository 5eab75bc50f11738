package se.synenia.media.reader.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import se.synenia.media.reader.model.articlereader.SuperAndSubScriptStyleAdjuster;

/**
 * A text view of the article reader that shows a part of an article's text.
 */
public class ReaderTextView extends AppCompatTextView {

    public ReaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text with its sub- and superscripts shrunk; without text the view is hidden.
     */
    public void setArticleText(@Nullable Spanned text) {
        if (text == null) {
            setText(null);
            setVisibility(GONE);
            return;
        }
        SpannableString string = new SpannableString(text);
        SuperAndSubScriptStyleAdjuster.INSTANCE.adjustSuperAndSubScriptStyle(string);
        setText(string);
        setVisibility(VISIBLE);
    }
}
