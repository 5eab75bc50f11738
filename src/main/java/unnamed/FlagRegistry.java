/*
 * Gives one shared FlagHolder, built once at class load over FlagSource.DEFAULT.
 */
package unnamed;

/**
 * The shared FlagHolder.
 */
public final class FlagRegistry {
    public static final FlagHolder holder = new FlagHolder(FlagSource.DEFAULT);

    private FlagRegistry() {
    }
}
