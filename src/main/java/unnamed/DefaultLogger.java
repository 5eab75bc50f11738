package unnamed;

import android.util.Log;

/**
 * Writes to Android's log at or above its level; level 7 (Log.ASSERT) keeps it quiet, the default
 * level logs everything.
 */
public class DefaultLogger implements Logger {

    private final int level;

    public DefaultLogger() {
        this(Log.VERBOSE);
    }

    public DefaultLogger(int level) {
        this.level = level;
    }

    @Override
    public void v(String tag, String message) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, message);
        }
    }

    @Override
    public void error(String message) {
        if (level <= Log.ERROR) {
            Log.e("Reader", message);
        }
    }

    @Override
    public void warn(String message) {
        if (level <= Log.WARN) {
            Log.w("Reader", message);
        }
    }

    @Override
    public void log(String message) {
        if (level <= Log.DEBUG) {
            Log.d("Reader", message);
        }
    }

    @Override
    public int getLevel() {
        return level;
    }
}
