package unnamed;

/**
 * Wall-clock and elapsed time, in milliseconds.
 */
public interface Clock {
    long currentTimeMillis();

    long elapsedRealtime();
}
