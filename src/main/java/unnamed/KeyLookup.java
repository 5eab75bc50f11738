package unnamed;

/**
 * Looks a value up by key.
 */
public interface KeyLookup {
    Object get(String key);
}
