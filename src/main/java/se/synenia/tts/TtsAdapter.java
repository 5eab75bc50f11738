package se.synenia.tts;

/**
 * The text-to-speech side that writes the lines a Logger receives to its debug log.
 */
public interface TtsAdapter {
    void debugLog(String message);
}
