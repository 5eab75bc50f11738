package se.synenia.media.reader.job;

/**
 * What a task does when it fails, told the reason as a code.
 */
public interface FailStrategy {
    /** The server could not be reached. */
    int NO_CONNECTION = 31414;
    /** The server answered with an error. */
    int REQUEST_FAILED = 31400;

    void invoke(int code);
}
