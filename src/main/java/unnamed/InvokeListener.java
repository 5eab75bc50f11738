package unnamed;

/**
 * Told the value a task produced.
 */
public interface InvokeListener {
    void invoke(Object value);
}
