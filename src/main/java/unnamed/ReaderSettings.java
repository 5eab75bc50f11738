/*
 * Stores the reader's display mode as the enum constant's name in a private preferences file.
 * apply writes a Change, and getDisplayMode reads the mode back, falling back to WHITE when
 * nothing is stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader's display mode, kept in the app's preferences.
 */
public final class ReaderSettings {

    public enum DisplayMode { WHITE, INVERTED, SEPIA }

    /**
     * A setting the user changed.
     */
    public static final class Change {
        public final DisplayMode displayMode;

        public Change(DisplayMode displayMode) {
            this.displayMode = displayMode;
        }
    }

    private static final String PREFERENCES = "reader_settings";
    private static final String KEY_DISPLAY_MODE = "display_mode";

    private ReaderSettings() {
    }

    public static DisplayMode getDisplayMode(Context context) {
        String name = preferences(context).getString(KEY_DISPLAY_MODE, DisplayMode.WHITE.name());
        // valueOf throws IllegalArgumentException if the stored string matches no constant name.
        return DisplayMode.valueOf(name);
    }

    public static void apply(Context context, Change change) {
        preferences(context).edit().putString(KEY_DISPLAY_MODE, change.displayMode.name()).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
