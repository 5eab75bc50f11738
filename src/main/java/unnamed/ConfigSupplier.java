/*
 * Stateless shared supplier that reads the default flag source's current value on every call.
 */
package unnamed;

public final class ConfigSupplier implements ValueSupplier {
    public static final ConfigSupplier INSTANCE = new ConfigSupplier();

    @Override
    public final Object provide() {
        return FlagSource.DEFAULT.get().value();
    }
}
