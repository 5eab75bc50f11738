package unnamed;

/**
 * Maps a response to its result.
 */
public interface ResultFunction {
    Object apply(Object value);
}
