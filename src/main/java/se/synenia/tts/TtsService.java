package se.synenia.tts;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Text-to-speech on Android's TextToSpeech. start() starts the default engine and then one
 * instance of every other installed engine, so the voices of all engines are offered; they are
 * reported to the voice configuration listeners once all instances are up. Text is synthesized to
 * a file and played with the AudioPlayer.
 */
public class TtsService {

    private static final String TAG = "TtsService";
    private static final String UTTERANCE_ID = "tts_utterance";

    /** Told when synthesized speech starts and stops playing. */
    public interface Listener {
        void onSpeechStarted();

        void onSpeechDone();

        void onSpeechFailed();
    }

    public interface VoiceConfigurationListener {
        void onVoicesConfigured(TtsService service, List<Voice> voices);
    }

    public interface StartCallback {
        void onStarted(boolean success);
    }

    public interface OnAdditionalTtsInstancesCreatedListener {
        void onAdditionalTtsInstancesCreated(List<?> instances);
    }

    private final Context context;
    private final AudioPlayer audioPlayer;
    private final Listener listener;
    private final boolean debugLogging;
    private final List<VoiceConfigurationListener> voiceConfigurationListeners = new CopyOnWriteArrayList<>();
    private final List<TextToSpeech> instances = new CopyOnWriteArrayList<>();
    private TextToSpeech speakingInstance;

    public TtsService(Context context, AudioPlayer audioPlayer, Listener listener, boolean debugLogging) {
        this.context = context.getApplicationContext();
        this.audioPlayer = audioPlayer;
        this.listener = listener;
        this.debugLogging = debugLogging;
    }

    public void addVoiceConfigurationListener(VoiceConfigurationListener voiceConfigurationListener) {
        voiceConfigurationListeners.add(voiceConfigurationListener);
    }

    /**
     * The callback learns whether the default engine started; the voices follow later.
     */
    public void start(StartCallback callback) {
        final TextToSpeech[] main = new TextToSpeech[1];
        main[0] = new TextToSpeech(context, status -> {
            boolean started = status == TextToSpeech.SUCCESS;
            debugLog("Default engine started: " + started);
            callback.onStarted(started);
            if (started) {
                instances.add(main[0]);
                speakingInstance = main[0];
                main[0].setOnUtteranceProgressListener(new SynthesisListener());
                createAdditionalInstances(main[0], list -> handleAdditionalInstances(this, list));
            }
        });
    }

    /**
     * Keeps the instances of the other engines that started and reports the voices of all.
     */
    public static void handleAdditionalInstances(TtsService service, List<?> list) {
        if (list != null) {
            for (Object instance : list) {
                service.instances.add((TextToSpeech) instance);
            }
        }
        List<Voice> voices = service.getVoices();
        for (VoiceConfigurationListener voiceListener : service.voiceConfigurationListeners) {
            voiceListener.onVoicesConfigured(service, voices);
        }
    }

    /**
     * The voices of all started engines, sorted by name, the first engine's voice winning where
     * two share a name.
     */
    public List<Voice> getVoices() {
        TreeMap<String, Voice> byName = new TreeMap<>();
        for (TextToSpeech instance : instances) {
            Set<android.speech.tts.Voice> engineVoices = instance.getVoices();
            if (engineVoices == null) {
                continue;
            }
            for (android.speech.tts.Voice voice : engineVoices) {
                if (!byName.containsKey(voice.getName())) {
                    byName.put(voice.getName(), new Voice(voice.getName()));
                }
            }
        }
        return Collections.unmodifiableList(new ArrayList<>(byName.values()));
    }

    /**
     * Speaks with the engine that has the voice. False when no started engine has it.
     */
    public boolean setVoice(Voice voice) {
        for (TextToSpeech instance : instances) {
            Set<android.speech.tts.Voice> engineVoices = instance.getVoices();
            if (engineVoices == null) {
                continue;
            }
            for (android.speech.tts.Voice engineVoice : engineVoices) {
                if (engineVoice.getName().equals(voice.getName())
                        && instance.setVoice(engineVoice) == TextToSpeech.SUCCESS) {
                    instance.setOnUtteranceProgressListener(new SynthesisListener());
                    speakingInstance = instance;
                    debugLog("Voice " + voice.getName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Synthesizes the text and plays it when ready; what is playing stops. False when no engine
     * has started.
     */
    public boolean speak(String text) {
        TextToSpeech instance = speakingInstance;
        if (instance == null) {
            return false;
        }
        audioPlayer.stop();
        return instance.synthesizeToFile(text, new Bundle(), speechFile(), UTTERANCE_ID) == TextToSpeech.SUCCESS;
    }

    public void stop() {
        TextToSpeech instance = speakingInstance;
        if (instance != null) {
            instance.stop();
        }
        audioPlayer.stop();
        listener.onSpeechDone();
    }

    /**
     * Starts one instance for each installed engine except the default one; the listener gets
     * those that started once every one has answered.
     */
    private void createAdditionalInstances(TextToSpeech main, OnAdditionalTtsInstancesCreatedListener created) {
        List<TextToSpeech.EngineInfo> engines = new ArrayList<>();
        for (TextToSpeech.EngineInfo engine : main.getEngines()) {
            if (!engine.name.equals(main.getDefaultEngine())) {
                engines.add(engine);
            }
        }
        if (engines.isEmpty()) {
            created.onAdditionalTtsInstancesCreated(Collections.emptyList());
            return;
        }
        final List<TextToSpeech> started = new ArrayList<>();
        final int[] answered = {0};
        final TextToSpeech[] pending = new TextToSpeech[engines.size()];
        for (int i = 0; i < engines.size(); i++) {
            final int index = i;
            final String engineName = engines.get(i).name;
            pending[i] = new TextToSpeech(context, status -> {
                synchronized (started) {
                    debugLog("Engine " + engineName + " started: " + (status == TextToSpeech.SUCCESS));
                    if (status == TextToSpeech.SUCCESS) {
                        started.add(pending[index]);
                    }
                    answered[0]++;
                    if (answered[0] == pending.length) {
                        created.onAdditionalTtsInstancesCreated(new ArrayList<>(started));
                    }
                }
            }, engineName);
        }
    }

    private File speechFile() {
        return new File(context.getCacheDir(), UTTERANCE_ID + ".wav");
    }

    private void debugLog(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    private class SynthesisListener extends UtteranceProgressListener {
        @Override
        public void onStart(String utteranceId) {
        }

        @Override
        public void onDone(String utteranceId) {
            if (audioPlayer.play(speechFile(), listener::onSpeechDone)) {
                listener.onSpeechStarted();
            } else {
                listener.onSpeechFailed();
            }
        }

        @Override
        public void onError(String utteranceId) {
            listener.onSpeechFailed();
        }
    }
}
