package se.synenia.media.reader.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts work to a background pool or to the main thread: {@code Dispatch.async.bg(r)},
 * {@code Dispatch.async.main(r)}.
 */
public final class Dispatch {

    public static final Async async = new Async();

    private Dispatch() {
    }

    public static final class Async {
        private final ExecutorService background = Executors.newCachedThreadPool();

        private Async() {
        }

        public void bg(Runnable runnable) {
            background.execute(runnable);
        }

        /**
         * Always posted, also when called on the main thread, so the runnable runs after the
         * caller returns.
         */
        public void main(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
