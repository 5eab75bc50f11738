package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executors shared by the background callbacks.
 */
public final class SharedExecutors {

    private SharedExecutors() {
    }

    /** Runs background work on pooled threads; idle threads end after a minute. */
    public static final ExecutorService DEFAULT = Executors.newCachedThreadPool();
}
