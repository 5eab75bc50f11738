package unnamed;

import se.synenia.tts.TtsService;

import timber.log.Timber;

/**
 * Records whether the text-to-speech engine started.
 */
public final class TtsStartCallback implements TtsService.StartCallback {
    private final TtsManager ttsManager;

    public TtsStartCallback(TtsManager ttsManager) {
        this.ttsManager = ttsManager;
    }

    @Override
    public void onStarted(boolean success) {
        ttsManager.started = success;
        if (!success) {
            Timber.w("Text-to-speech engine did not start");
        }
    }
}
