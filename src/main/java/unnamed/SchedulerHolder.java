/*
 * Holds one shared scheduled executor backed by a single thread from a custom factory, wrapped so
 * that callers cannot reconfigure the pool.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class SchedulerHolder {
    public static final ScheduledExecutorService SCHEDULER;

    static {
        SchedulerThreadFactory threadFactory = new SchedulerThreadFactory();
        SCHEDULER = Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, threadFactory));
    }
}
