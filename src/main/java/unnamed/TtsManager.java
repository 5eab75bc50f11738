package unnamed;

import android.content.SharedPreferences;

import se.synenia.tts.TtsService;

/**
 * The app's text-to-speech state: the service, whether it started and is speaking, and the voice
 * settings (the flavour's default voice, the user's choice in preferences).
 */
public final class TtsManager {

    public static final String SELECTED_VOICE_KEY = "selected_voice";

    private static TtsManager instance;

    public String defaultVoice;
    public SharedPreferences preferences;
    public TtsService ttsService;
    public volatile boolean started = false;
    public volatile boolean speaking = false;

    private TtsManager() {
    }

    public static synchronized TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    /**
     * The voice the user picked, else the flavour's default voice; null when neither is set.
     */
    public String getPreferredVoiceName() {
        String selected = preferences == null ? null : preferences.getString(SELECTED_VOICE_KEY, null);
        return selected != null ? selected : defaultVoice;
    }
}
