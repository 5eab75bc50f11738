package unnamed;

/**
 * The result of a finished task, handed to a ResultConsumer.
 */
public final class TaskResult {
}
