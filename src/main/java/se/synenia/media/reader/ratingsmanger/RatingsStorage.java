package se.synenia.media.reader.ratingsmanger;

import se.synenia.media.reader.utils.Preferences;

/**
 * Remembers, in the app's preferences, when the user was last asked to rate the app.
 */
public class RatingsStorage {

    private static final String KEY_LAST_TIME_RATE_APP_SHOWED = "last_time_rate_app_showed";

    /**
     * In ms since the epoch; 0 when the user has never been asked.
     */
    public long lastTimeRateAppShowed() {
        return Preferences.getPreferences().getLong(KEY_LAST_TIME_RATE_APP_SHOWED, 0);
    }

    public void setLastTimeRateAppShowed(long timeInMillis) {
        Preferences.getPreferences().edit().putLong(KEY_LAST_TIME_RATE_APP_SHOWED, timeInMillis).apply();
    }
}
