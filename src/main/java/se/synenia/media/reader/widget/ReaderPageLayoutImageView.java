package se.synenia.media.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import se.synenia.domain.model.Media;

/**
 * An image view of an article reader page.
 */
public class ReaderPageLayoutImageView extends AppCompatImageView {

    /**
     * The media an image can show, by position; null past the last.
     */
    public interface MediaList {
        @Nullable
        Media getMediaByIndex(int index);
    }

    public ReaderPageLayoutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
