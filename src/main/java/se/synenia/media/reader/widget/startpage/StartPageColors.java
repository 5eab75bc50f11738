package se.synenia.media.reader.widget.startpage;

import android.graphics.Color;

import timber.log.Timber;

/**
 * Colours of the start page layout, as the server writes them ("#RRGGBB", "#AARRGGBB").
 */
final class StartPageColors {

    private StartPageColors() {
    }

    /**
     * The colour, or fallback when there is none or it cannot be read.
     */
    static int parse(String color, int fallback) {
        if (color == null || color.isEmpty()) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            Timber.w("Unreadable start page colour %s", color);
            return fallback;
        }
    }
}
