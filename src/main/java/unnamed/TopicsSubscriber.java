package unnamed;

/**
 * The topic subscriber of messaging (role: firebase-messaging's TopicsSubscriber, package-private
 * there): store holds the pending topic operations, syncScheduledOrRunning tells whether a sync is
 * scheduled or running, and syncWithDelaySecondsInternal(delaySeconds) starts one.
 */
public abstract class TopicsSubscriber {
    public final Store store;
    public boolean syncScheduledOrRunning;

    protected TopicsSubscriber(Store store) {
        this.store = store;
    }

    public abstract void syncWithDelaySecondsInternal(long delaySeconds);

    /** The pending topic operations. */
    public interface Store {
        /** The next pending operation, or null when none is left. */
        Object getNextTopicOperation();
    }
}
