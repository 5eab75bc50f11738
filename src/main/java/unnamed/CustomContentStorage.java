package unnamed;

import se.synenia.media.reader.utils.Preferences;

/**
 * Keeps the custom strings fetched from the server (raw JSON) in the app's preferences.
 */
public class CustomContentStorage {

    private static final String KEY_CUSTOM_STRINGS = "custom_strings";

    /**
     * The stored custom strings JSON, or null while none have been fetched.
     */
    public String getCustomStrings() {
        return Preferences.getPreferences().getString(KEY_CUSTOM_STRINGS, null);
    }

    public void saveCustomContent(String customContent) {
        Preferences.getPreferences().edit().putString(KEY_CUSTOM_STRINGS, customContent).apply();
    }
}
