/*
 * Persists the archive title filter in a private preferences file where each key is a title id
 * string and each value its selected flag. Reads rebuild the whole map from that file, writes
 * merge entries into it, and a reset empties it so all titles count as selected again.
 */
package se.synenia.media.reader.archivefiltermanager;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the archive's title filter in its own preferences file, one boolean per title id.
 */
public class ArchiveFilterManagerImpl implements ArchiveFilterManager {
    private static final String PREF_ARCHIVE_FILTER = "ArchiveFilter";

    private final SharedPreferences preferences;

    public ArchiveFilterManagerImpl() {
        // Opened on the application context; every method of this instance works on this one file.
        preferences = ActivityThread.currentApplication().getSharedPreferences(PREF_ARCHIVE_FILTER, Context.MODE_PRIVATE);
    }

    /**
     * All titles count as selected while no stored title is deselected.
     */
    @Override
    public ArchiveFilterTitles getArchiveFilterTitles() {
        Map<String, Boolean> titles = new HashMap<>();
        // Non-boolean entries are skipped. Example: {"12"=true, "40"=false} gives
        // allTitlesSelected false, while an empty file gives true with an empty map.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                titles.put(entry.getKey(), (Boolean) entry.getValue());
            }
        }
        return new ArchiveFilterTitles(!titles.containsValue(Boolean.FALSE), titles);
    }

    @Override
    public void resetIssueFilters() {
        // Removes every title entry, which getArchiveFilterTitles then reports as all titles
        // selected.
        preferences.edit().clear().apply();
    }

    @Override
    public void setArchiveFilterTitles(Map<String, Boolean> titles) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Boolean> entry : titles.entrySet()) {
            editor.putBoolean(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }
}
