/*
 * Stores the silent-push mobile data flag as a boolean and the automatic download title ids as one
 * joined string in the shared app preferences. getOfflineTitles splits that string back into
 * integers, and hasDownloadOfflineTitles tells a stored empty list apart from no list by checking
 * whether the key exists.
 */
package se.synenia.media.reader.automaticdownloadmanager.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import se.synenia.media.reader.utils.Preferences;

/**
 * Keeps the automatic download settings in the app's preferences. The title ids are stored as one
 * comma-separated string, "" for an empty list.
 */
public class AutomaticDownloadPreferenceStorage implements AutomaticDownloadStorage {

    private static final String KEY_OFFLINE_TITLES = "automatic_download_offline_titles";
    private static final String KEY_SILENT_PUSH_USE_MOBILE_DATA = "automatic_download_use_mobile_data";

    private final SharedPreferences preferences;

    public AutomaticDownloadPreferenceStorage() {
        this.preferences = Preferences.getPreferences();
    }

    @Override
    public boolean getSilentPushUseMobileData() {
        // Defaults to false, so mobile data is not used until the setting has been stored.
        return preferences.getBoolean(KEY_SILENT_PUSH_USE_MOBILE_DATA, false);
    }

    @Override
    public void setSilentPushUseMobileData(boolean useMobileData) {
        preferences.edit().putBoolean(KEY_SILENT_PUSH_USE_MOBILE_DATA, useMobileData).apply();
    }

    @Override
    public Collection<Integer> getOfflineTitles() {
        List<Integer> titleIds = new ArrayList<>();
        // A missing key and a stored empty list both read as "". The isEmpty check matters because
        // "".split(",") yields one empty element, which Integer.valueOf would reject with a
        // NumberFormatException. Example: "3,17" gives [3, 17].
        String stored = preferences.getString(KEY_OFFLINE_TITLES, "");
        if (!stored.isEmpty()) {
            for (String titleId : stored.split(",")) {
                titleIds.add(Integer.valueOf(titleId));
            }
        }
        return titleIds;
    }

    @Override
    public boolean hasDownloadOfflineTitles() {
        // Tests the key rather than its value, so a stored "" still counts as a stored list.
        return preferences.contains(KEY_OFFLINE_TITLES);
    }

    @Override
    public void setDownloadOfflineTitles(List<Integer> titleIds) {
        // Example: [3, 17] is written as "3,17", and an empty list as "".
        preferences.edit().putString(KEY_OFFLINE_TITLES, TextUtils.join(",", titleIds)).apply();
    }
}
