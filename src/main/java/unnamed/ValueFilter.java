package unnamed;

/**
 * Keeps the values for which apply returns true.
 */
public interface ValueFilter {
    boolean apply(Object value);
}
