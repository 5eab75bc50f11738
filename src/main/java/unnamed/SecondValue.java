package unnamed;

/**
 * The second value of a ResultPair.
 */
public interface SecondValue {
}
