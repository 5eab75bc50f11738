package se.synenia.media.reader.widget;

import se.synenia.media.reader.utils.IndefiniteAnimator;

/**
 * Zoom of the reader pages.
 */
public final class ZoomView {

    public static final String ZOOM_VALUE = "zoom";

    private ZoomView() {
    }

    /**
     * True for the animator's zoom value.
     */
    public static boolean matchesAnimatorValue(IndefiniteAnimator.Value value) {
        return ZOOM_VALUE.equals(value.name);
    }
}
