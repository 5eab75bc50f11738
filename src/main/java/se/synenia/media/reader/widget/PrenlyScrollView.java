package se.synenia.media.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import se.synenia.media.reader.utils.ViewUtils;

/**
 * A scroll view whose child is measured by a measure adapter, which reports the size the child
 * got.
 */
public class PrenlyScrollView extends ScrollView {

    public interface MeasureAdapter {
        void measureChild(PrenlyScrollView scrollView, View child, int widthMeasureSpec, int heightMeasureSpec, ViewUtils.Size size);
    }

    public PrenlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures the child as a scroll view does, unbounded in height, and stores its measured size.
     */
    public static void measureChildView(PrenlyScrollView scrollView, View child, int widthMeasureSpec, int heightMeasureSpec, ViewUtils.Size size) {
        scrollView.measureChild(child, widthMeasureSpec, heightMeasureSpec);
        size.width = child.getMeasuredWidth();
        size.height = child.getMeasuredHeight();
    }
}
