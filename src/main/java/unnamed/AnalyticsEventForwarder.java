package unnamed;

import com.google.firebase.analytics.connector.AnalyticsConnector;

/**
 * Logs events to analytics under the crash reporter's origin.
 */
public final class AnalyticsEventForwarder {
    public final AnalyticsConnector connector;
    /** The kind number the dispatching callback builds the forwarder with. */
    public final int kind;

    public AnalyticsEventForwarder(AnalyticsConnector connector, int kind) {
        this.connector = connector;
        this.kind = kind;
    }
}
