package unnamed;

/**
 * The clock the settings expiry is reckoned with.
 */
public interface CurrentTimeProvider {
    long getCurrentTimeMillis();
}
