package unnamed;

/**
 * Runs the work of a service on its threads.
 */
public interface ThreadScheduler {
}
