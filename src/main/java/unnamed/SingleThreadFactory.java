/*
 * Creates threads for a single-thread executor, all named "SingleThreadExecutor".
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the thread of a single-thread executor.
 */
public final class SingleThreadFactory implements ThreadFactory {
    public static final SingleThreadFactory INSTANCE = new SingleThreadFactory();

    @Override
    public Thread newThread(Runnable runnable) {
        // Creates a new, unstarted thread each call; it inherits daemon status and priority from
        // the calling thread.
        return new Thread(runnable, "SingleThreadExecutor");
    }
}
