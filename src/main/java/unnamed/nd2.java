package unnamed;

/**
 * The topic subscriber of messaging (lost library name): h holds the pending topic operations, g
 * tells whether a sync is scheduled or running, and g(delaySeconds) starts one.
 */
public abstract class nd2 {
    public final Store h;
    public boolean g;

    protected nd2(Store h) {
        this.h = h;
    }

    public abstract void g(long delaySeconds);

    /** The pending topic operations. */
    public interface Store {
        /** The next pending operation, or null when none is left. */
        Object a();
    }
}
