package unnamed;

/**
 * The shared default of index lookups.
 */
public final class IndexDefaults {
    public static final IndexDefaults INSTANCE = new IndexDefaults();

    private IndexDefaults() {
    }
}
