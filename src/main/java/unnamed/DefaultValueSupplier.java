/*
 * Supplies a value by reading FlagSource.DEFAULT's current entry anew on every provide call.
 */
package unnamed;

public final class DefaultValueSupplier implements ValueSupplier {

    public static final DefaultValueSupplier INSTANCE = new DefaultValueSupplier();

    @Override
    public final Object provide() {
        FlagHolder holder = FlagRegistry.holder;
        return FlagSource.DEFAULT.get().value();
    }
}
