package unnamed;

/**
 * A field of a framework object could not be found or read.
 */
public final class FieldAccessException extends RuntimeException {
    public FieldAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
