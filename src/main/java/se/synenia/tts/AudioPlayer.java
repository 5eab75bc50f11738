package se.synenia.tts;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

/**
 * Plays synthesized speech files, one at a time, as spoken audio.
 */
public class AudioPlayer {

    private final Context context;
    private MediaPlayer mediaPlayer;

    public AudioPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Stops what is playing and plays the file; onDone runs when it has played to its end.
     * Returns false when the file cannot be played.
     */
    public synchronized boolean play(File file, Runnable onDone) {
        stop();
        MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(file), null,
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build(),
                0);
        if (player == null) {
            return false;
        }
        player.setOnCompletionListener(mp -> {
            synchronized (AudioPlayer.this) {
                if (mediaPlayer == mp) {
                    mediaPlayer = null;
                }
            }
            mp.release();
            onDone.run();
        });
        mediaPlayer = player;
        player.start();
        return true;
    }

    public synchronized void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
