package se.synenia.media.reader.time;

/**
 * Source of the current time, so callers can be given another clock.
 */
public interface TimeManager {
    /**
     * Seconds since 1970-01-01 UTC.
     */
    long getCurrentUnixTimestamp();
}
