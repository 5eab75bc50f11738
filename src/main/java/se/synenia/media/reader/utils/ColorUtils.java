package se.synenia.media.reader.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * Colour arithmetic for the bars the app tints at run time.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Darkens a colour by the given fraction (0 leaves it as it is, 1 gives black); the alpha stays.
     * For example 0.15 scales each of red, green and blue to 85%.
     */
    @ColorInt
    public static int darken(@ColorInt int color, double amount) {
        double factor = 1d - amount;
        return Color.argb(Color.alpha(color),
                (int) Math.round(Color.red(color) * factor),
                (int) Math.round(Color.green(color) * factor),
                (int) Math.round(Color.blue(color) * factor));
    }
}
