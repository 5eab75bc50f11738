package unnamed;

/**
 * Holds the flag source of the registry.
 */
public final class FlagHolder {
    public final FlagSource source;

    public FlagHolder(FlagSource source) {
        this.source = source;
    }
}
