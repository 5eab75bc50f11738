/*
 * Reads the system clock in milliseconds and drops the fraction, so 1999 ms gives 1.
 */
package se.synenia.media.reader.time;

/**
 * The device clock.
 */
public class SystemTimeManager implements TimeManager {

    @Override
    public long getCurrentUnixTimestamp() {
        return System.currentTimeMillis() / 1000;
    }
}
