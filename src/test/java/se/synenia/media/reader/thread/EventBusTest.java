/*
 * Checks the app's EventBus. Only registered subscribers receive a post, and an onEventMainThread
 * handler runs on the main thread even when the post comes from another thread. An object with no
 * event methods is not kept as registered. The subscribers carry no annotations; their handlers
 * are only named onEvent or onEventMainThread and take a Ping.
 */
package se.synenia.media.reader.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * An empty event; the tests only compare its identity.
     */
    public static class Ping {
    }

    public static class PostingThreadSubscriber {
        public final List<Ping> received = new ArrayList<>();

        public void onEvent(Ping ping) {
            received.add(ping);
        }
    }

    public static class MainThreadSubscriber {
        public final List<Thread> threads = new ArrayList<>();

        public void onEventMainThread(Ping ping) {
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void aPostedEventReachesARegisteredSubscriberAndNotAnUnregisteredOne() {
        EventBus bus = EventBus.getDefault();
        PostingThreadSubscriber registered = new PostingThreadSubscriber();
        PostingThreadSubscriber unregistered = new PostingThreadSubscriber();
        bus.register(registered);
        bus.register(unregistered);
        // Registered and then unregistered before the post, so it must receive nothing.
        bus.unregister(unregistered);

        Ping ping = new Ping();
        // The assertions run with no looper idling, so delivery is expected before post returns.
        // Unregistering afterwards leaves the shared default bus as it was.
        bus.post(ping);
        bus.unregister(registered);

        assertEquals(1, registered.received.size());
        assertSame(ping, registered.received.get(0));
        assertEquals(0, unregistered.received.size());
    }

    @Test
    public void onEventMainThreadIsCalledOnTheMainThreadForAnEventPostedInTheBackground() throws Exception {
        // A bus obtained by name instead of the default one.
        EventBus bus = EventBus.get("test");
        MainThreadSubscriber subscriber = new MainThreadSubscriber();
        bus.register(subscriber);

        Thread poster = new Thread(() -> bus.post(new Ping()));
        poster.start();
        // join ensures the post has happened. The handler then waits on the main looper until
        // idle() runs it.
        poster.join();
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister(subscriber);

        assertEquals(1, subscriber.threads.size());
        assertEquals(Looper.getMainLooper().getThread(), subscriber.threads.get(0));
    }

    @Test
    public void anObjectWithoutEventMethodsIsNotRegistered() {
        Object subscriber = new Object();

        EventBus.getDefault().register(subscriber);

        // Registering such an object raises no exception, but isRegistered stays false.
        assertFalse(EventBus.getDefault().isRegistered(subscriber));
    }
}
