/*
 * Converts between dp, sp and pixels using the system display metrics, so no context is needed.
 */
package se.synenia.media.reader.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit conversions with the display metrics of the device.
 */
public class ViewUtils {

    /**
     * A measured width and height in pixels.
     */
    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static int dpToPx(int dp) {
        // Rounds to whole pixels, for example 16 dp at density 2.75 is round(44.0) = 44.
        return Math.round(dp * metrics().density);
    }

    public static double pxToDp(int px) {
        // Keeps fractions, for example 45 px at density 2 gives 22.5 dp.
        return px / (double) metrics().density;
    }

    public static int spToPx(double sp) {
        // scaledDensity also includes the user's font size setting.
        return (int) Math.round(sp * metrics().scaledDensity);
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
