/*
 * Writes messages to the Android log at four priorities, all under one fixed tag, so filtering on
 * that tag shows every line from these methods.
 */
package unnamed;

import android.util.Log;

/**
 * Log lines of the tag script runtime.
 */
public final class LogHelper {
    private static final String TAG = "GoogleTagManager";

    private LogHelper() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }
}
