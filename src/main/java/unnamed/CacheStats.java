package unnamed;

/**
 * Sizes of the event cache in bytes (role: transport-runtime's StorageMetrics, newer than 3.0.0).
 */
public final class CacheStats {
    public final long currentSize;
    public final long maxSize;

    public CacheStats(long currentSize, long maxSize) {
        this.currentSize = currentSize;
        this.maxSize = maxSize;
    }
}
