package unnamed;

import android.util.Log;

/**
 * Crash reporting's log: writes under one tag, each level only when the tag is loggable at it.
 */
public final class CrashLog {
    public static final CrashLog DEFAULT = new CrashLog("FirebaseCrashlytics");

    private final String tag;

    public CrashLog(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message, null);
        }
    }

    public void warn(String message, Throwable thrown) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, message, thrown);
        }
    }
}
