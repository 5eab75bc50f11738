package unnamed;

/**
 * Dex files of a split could not be added to the class loader.
 */
public final class DexLoadException extends RuntimeException {
    public DexLoadException(String message) {
        super(message);
    }
}
