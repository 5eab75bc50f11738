package unnamed;

/**
 * Receives an error (a Throwable) that a stream reports.
 */
public interface ErrorConsumer {
    void accept(Object error);
}
