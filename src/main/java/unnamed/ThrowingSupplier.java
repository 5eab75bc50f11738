/*
 * A supplier whose get may throw any checked exception to its caller.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingSupplier<T> {
    T get() throws Exception;
}
