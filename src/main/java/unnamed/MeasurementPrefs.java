/*
 * Typed setters over a private shared preferences file. Each setting keeps its key and writes
 * through the enclosing instance's prefs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The measurement settings kept in shared preferences.
 */
public final class MeasurementPrefs {
    /**
     * An inner class so that set can reach prefs. apply updates the in-memory preferences at once
     * and writes to disk later.
     */
    public final class BooleanSetting {
        public final String key;

        public BooleanSetting(String key) {
            this.key = key;
        }

        public void set(boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public final class LongSetting {
        public final String key;

        public LongSetting(String key) {
            this.key = key;
        }

        public void set(long value) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    private final SharedPreferences prefs;
    /**
     * Built during field initialisation, before the constructor assigns prefs. This works because
     * set reads prefs only when it is called.
     */
    public final BooleanSetting deepLinkChecked = new BooleanSetting("deferred_analytics_collection");
    public final LongSetting sessionTimeout = new LongSetting("session_timeout");

    public MeasurementPrefs(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }
}
