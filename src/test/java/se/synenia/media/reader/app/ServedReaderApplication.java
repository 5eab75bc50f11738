package se.synenia.media.reader.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.TestLifecycleApplication;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import se.synenia.media.reader.ServerStandIn;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.EventBus;
import unnamed.TtsManager;

/**
 * The app's Application for tests: the content server stand-in is started and the flavour
 * configuration pointed at it before the app builds its REST client, whichever test class of the
 * sandbox runs first. The speech service outlives the tests of a sandbox as well; each test's
 * Application starts its own, on the test's text-to-speech engine. The issue downloads a test
 * starts end with it, so that none changes a later test's screens.
 */
public class ServedReaderApplication extends ReaderApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        try {
            ServerStandIn.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        resetMainThreadDelivery();
        TtsManager.getInstance().ttsService = null;
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        long deadline = System.currentTimeMillis() + 60_000;
        try {
            while (!IssueDownloadService.downloadRecordsFlow().blockingFirst().isEmpty()
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The event bus outlives the tests of a sandbox, but Robolectric drops the messages left on the
     * main looper when a test ends. An event posted from a background thread just before that leaves
     * greenrobot's main-thread poster waiting for its dropped message, so it would deliver no
     * main-thread event again; it is told that nothing is pending.
     */
    private static void resetMainThreadDelivery() {
        try {
            Field bus = EventBus.class.getDeclaredField("bus");
            bus.setAccessible(true);
            Field posterField = org.greenrobot.eventbus.EventBus.class.getDeclaredField("mainThreadPoster");
            posterField.setAccessible(true);
            Object poster = posterField.get(bus.get(EventBus.getDefault()));
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.setBoolean(poster, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
