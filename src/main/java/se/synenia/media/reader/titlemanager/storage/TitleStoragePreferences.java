package se.synenia.media.reader.titlemanager.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the title manager's state in its own preferences file: the title the user picked and the
 * favourite titles kept on the device.
 */
public class TitleStoragePreferences {

    private static final String PREFERENCES_NAME = "titles";
    private static final String KEY_USER_TITLE_ID = "user_title_id";
    private static final String KEY_LOCAL_FAVORITES = "local_favorites";

    private final SharedPreferences preferences;

    public TitleStoragePreferences(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The id of the title the user picked, or null while no title has been picked.
     */
    public Integer getUserTitleId() {
        return preferences.contains(KEY_USER_TITLE_ID) ? preferences.getInt(KEY_USER_TITLE_ID, 0) : null;
    }

    /**
     * null clears the picked title.
     */
    public void setUserTitleId(Integer titleId) {
        if (titleId == null) {
            preferences.edit().remove(KEY_USER_TITLE_ID).apply();
        } else {
            preferences.edit().putInt(KEY_USER_TITLE_ID, titleId).apply();
        }
    }

    public List<Integer> getLocalFavorites() {
        List<Integer> titleIds = new ArrayList<>();
        String stored = preferences.getString(KEY_LOCAL_FAVORITES, "");
        if (!stored.isEmpty()) {
            for (String titleId : stored.split(",")) {
                titleIds.add(Integer.valueOf(titleId));
            }
        }
        return titleIds;
    }

    public void setLocalFavorites(List<Integer> titleIds) {
        preferences.edit().putString(KEY_LOCAL_FAVORITES, TextUtils.join(",", titleIds)).apply();
    }
}
