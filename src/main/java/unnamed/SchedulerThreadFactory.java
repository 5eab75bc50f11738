package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the thread of SchedulerHolder's single-thread scheduler.
 */
public final class SchedulerThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "SchedulerHolder");
    }
}
