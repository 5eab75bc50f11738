package unnamed;

/**
 * Tests one object.
 */
public interface ObjectPredicate {
    boolean test(Object value);
}
