/*
 * Wraps one SharedPreferences file and hands out Preference objects whose reader looks up a key
 * with the given default, so callers can observe that key's value as it changes.
 */
package se.synenia.media.reader.utils.rxpreferences;

import android.content.SharedPreferences;

/**
 * Shared preferences read as observable values.
 */
public class RxPreferences {

    private final SharedPreferences preferences;

    public RxPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public Preference<Boolean> getBoolean(String key, boolean defaultValue) {
        return new Preference<>(preferences, key, prefs -> prefs.getBoolean(key, defaultValue));
    }
}
