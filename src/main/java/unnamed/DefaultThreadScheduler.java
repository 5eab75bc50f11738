package unnamed;

/**
 * The thread scheduler used when none is given.
 */
public final class DefaultThreadScheduler implements ThreadScheduler {
    public static final DefaultThreadScheduler INSTANCE = new DefaultThreadScheduler();

    private DefaultThreadScheduler() {
    }
}
