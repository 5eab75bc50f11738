package se.synenia.tts;

/**
 * Receives the debug lines of the text-to-speech code.
 */
public interface Logger {
    void log(String message);
}
