package unnamed;

/**
 * An event that carries another value.
 */
public interface WrappedEvent {
    /** The carried value. */
    Object unwrap();
}
