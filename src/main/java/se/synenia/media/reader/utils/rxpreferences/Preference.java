package se.synenia.media.reader.utils.rxpreferences;

import android.content.SharedPreferences;

import io.reactivex.Observable;

/**
 * One key of a SharedPreferences file.
 */
public class Preference<T> {

    interface Reader<T> {
        T read(SharedPreferences preferences);
    }

    private final SharedPreferences preferences;
    private final String key;
    private final Reader<T> reader;

    Preference(SharedPreferences preferences, String key, Reader<T> reader) {
        this.preferences = preferences;
        this.key = key;
        this.reader = reader;
    }

    /**
     * Emits the current value on subscription and the new value after every change of the key.
     * The listener is removed when the subscriber disposes.
     */
    public Observable<T> asObservable() {
        return Observable.create(emitter -> {
            SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, changedKey) -> {
                if (key.equals(changedKey)) {
                    emitter.onNext(reader.read(prefs));
                }
            };
            preferences.registerOnSharedPreferenceChangeListener(listener);
            emitter.setCancellable(() -> preferences.unregisterOnSharedPreferenceChangeListener(listener));
            emitter.onNext(reader.read(preferences));
        });
    }
}
