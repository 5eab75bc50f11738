package unnamed;

import java.util.List;

import se.synenia.tts.TtsService;
import se.synenia.tts.Voice;

/**
 * Once the engines report their voices, selects the preferred voice (the user's choice, else the
 * flavour's default). A name no engine offers, such as "default", leaves the engine's own default
 * voice in use.
 */
public final class VoiceConfigurationListener implements TtsService.VoiceConfigurationListener {
    private final TtsManager ttsManager;

    public VoiceConfigurationListener(TtsManager ttsManager) {
        this.ttsManager = ttsManager;
    }

    @Override
    public void onVoicesConfigured(TtsService service, List<Voice> voices) {
        String preferred = ttsManager.getPreferredVoiceName();
        for (Voice voice : voices) {
            if (voice.getName().equals(preferred)) {
                service.setVoice(voice);
                return;
            }
        }
    }
}
