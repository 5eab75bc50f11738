package unnamed;

/**
 * A task that has completed, handed to a CompletionListener.
 */
public final class CompletedTask {
}
