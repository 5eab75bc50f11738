package unnamed;

/**
 * Tests one item of a list.
 */
public interface ItemPredicate {
    boolean test(Object value);
}
