package unnamed;

/**
 * Keeps the items for which test returns true.
 */
public interface ItemFilter {
    boolean test(Object item);
}
