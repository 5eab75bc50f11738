package se.synenia.media.reader.event.net;

import se.synenia.media.reader.utils.ConnectivityUtils;

/**
 * Posted when a request could not reach the server.
 */
public class NoInternetConnectionEvent {

    public final NoInternetCause cause;

    public NoInternetConnectionEvent(NoInternetCause cause) {
        this.cause = cause;
    }

    /**
     * The cause is read from the device's connection: connected means the server is unreachable.
     */
    public static NoInternetConnectionEvent autoDetermineCause() {
        return new NoInternetConnectionEvent(ConnectivityUtils.isConnectedToInternet()
                ? NoInternetCause.UNREACHABLE_SERVER
                : NoInternetCause.NO_INTERNET);
    }
}
