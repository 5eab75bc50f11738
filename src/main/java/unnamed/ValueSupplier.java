/*
 * A single-method interface that returns an object on each call.
 */
package unnamed;

public interface ValueSupplier {
    Object provide();
}
