package unnamed;

/**
 * The first value of a ResultPair.
 */
public interface FirstValue {
}
