package unnamed;

/**
 * Receives the result of a finished task.
 */
public interface ResultConsumer {
    void consume(TaskResult result);
}
