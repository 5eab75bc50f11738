package se.synenia.media.reader.reader;

import unnamed.TtsManager;

/**
 * Reading aloud of the article text.
 */
public final class Reader {

    public interface EndOfTextListener {
        void onEndOfText();
    }

    private Reader() {
    }

    /**
     * The reading has ended (read to its end, stopped or failed): nothing is being spoken any more.
     */
    public static void handleEndOfText() {
        TtsManager.getInstance().speaking = false;
    }
}
