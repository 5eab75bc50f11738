package unnamed;

/**
 * Handed one object.
 */
public interface ObjectCallback {
    void accept(Object value);
}
