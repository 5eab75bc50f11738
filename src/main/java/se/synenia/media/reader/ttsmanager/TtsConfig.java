package se.synenia.media.reader.ttsmanager;

import se.synenia.media.reader.app.BuildConfig;

/**
 * The flavour's text-to-speech settings, from its build configuration.
 */
public final class TtsConfig {

    private TtsConfig() {
    }

    /**
     * Whether Settings offers the page where the user picks the reading voice.
     */
    public static boolean isVoiceSelectPageEnabled() {
        return BuildConfig.SHOW_VOICE_SELECT_PAGE;
    }
}
