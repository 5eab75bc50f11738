package unnamed;

/**
 * Told of a failure that the caller has already given up on.
 */
public interface FailureHandler {
    void ignoreError(Exception error);
}
