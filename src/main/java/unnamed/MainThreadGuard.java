package unnamed;

/**
 * Guards work that must run on the main thread.
 */
public final class MainThreadGuard {

    private MainThreadGuard() {
    }

    /**
     * Tells whether the calling thread is the main thread.
     */
    public interface Checker {
        boolean isOnMainThread();
    }
}
