package se.synenia.media.reader.event.net;

/**
 * Why the server could not be reached: the device has no connection, or it has one and the server
 * did not answer.
 */
public enum NoInternetCause {
    NO_INTERNET,
    UNREACHABLE_SERVER
}
