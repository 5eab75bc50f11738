package unnamed;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import se.synenia.tts.TtsService;
import se.synenia.tts.Voice;

/**
 * The reading voice as the screens see it: the voices the engines offer, the user's choice (stored
 * in the text-to-speech preferences of TtsManager) and a stream of the voice in use.
 */
public final class TtsVoiceManager {

    /**
     * The voice in use; null when the engine's own default voice speaks.
     */
    public static final class VoiceEvent {
        private final Voice voice;

        public VoiceEvent(@Nullable Voice voice) {
            this.voice = voice;
        }

        @Nullable
        public Voice getVoice() {
            return voice;
        }
    }

    private static TtsVoiceManager instance;

    private final TtsManager ttsManager;
    private final Subject<VoiceEvent> voiceChanges = PublishSubject.<VoiceEvent>create().toSerialized();

    private TtsVoiceManager(TtsManager ttsManager) {
        this.ttsManager = ttsManager;
        TtsService service = ttsManager.ttsService;
        // Registered after the app's VoiceConfigurationListener, so the voice it selected once the
        // engines are up is the one reported.
        if (service != null) {
            service.addVoiceConfigurationListener((s, voices) -> voiceChanges.onNext(currentVoiceEvent()));
        }
    }

    public static synchronized TtsVoiceManager getInstance() {
        if (instance == null) {
            instance = new TtsVoiceManager(TtsManager.getInstance());
        }
        return instance;
    }

    /**
     * The voice in use when subscribed, then every change.
     */
    public Observable<VoiceEvent> getVoiceEvents() {
        return voiceChanges.startWith(Observable.fromCallable(this::currentVoiceEvent));
    }

    /**
     * The voices of the started engines, read on a background thread; empty before the engines
     * are up.
     */
    public Single<List<Voice>> getVoices() {
        return Single.fromCallable(() -> {
            TtsService service = ttsManager.ttsService;
            return service == null ? Collections.<Voice>emptyList() : service.getVoices();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Stores the voice as the user's choice and speaks with it from now on.
     */
    public void selectVoice(Voice voice) {
        ttsManager.preferences.edit().putString(TtsManager.SELECTED_VOICE_KEY, voice.getName()).apply();
        if (ttsManager.ttsService != null) {
            ttsManager.ttsService.setVoice(voice);
        }
        voiceChanges.onNext(new VoiceEvent(voice));
    }

    /**
     * The preferred voice (the user's choice, else the flavour's default) when an engine offers
     * it, as VoiceConfigurationListener selects it; otherwise no voice.
     */
    private VoiceEvent currentVoiceEvent() {
        String preferred = ttsManager.getPreferredVoiceName();
        TtsService service = ttsManager.ttsService;
        if (preferred != null && service != null) {
            for (Voice voice : service.getVoices()) {
                if (voice.getName().equals(preferred)) {
                    return new VoiceEvent(voice);
                }
            }
        }
        return new VoiceEvent(null);
    }
}
