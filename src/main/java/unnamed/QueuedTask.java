package unnamed;

/**
 * A named task run once by a task queue; execute returns the delay before the next run in
 * nanoseconds, or -1 for none (role: OkHttp 4's okhttp3.internal.concurrent.Task).
 */
public abstract class QueuedTask {
    public final String name;
    public final boolean cancelable;

    public QueuedTask(String name, boolean cancelable) {
        this.name = name;
        this.cancelable = cancelable;
    }

    public abstract long execute();
}
