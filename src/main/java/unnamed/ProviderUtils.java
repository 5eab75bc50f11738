package unnamed;

/**
 * Provider helpers.
 */
public final class ProviderUtils {
    private ProviderUtils() {
    }

    /** A provider that asks the given one once, on the first get, and then keeps its answer. */
    public static InstanceProvider memoize(final InstanceProvider delegate) {
        return new InstanceProvider() {
            private volatile boolean initialized;
            private Object value;

            @Override
            public Object get() {
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = delegate.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }
}
