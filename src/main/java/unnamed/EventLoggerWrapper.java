package unnamed;

/**
 * The crash reporter's event logger: logs through the forwarder.
 */
public final class EventLoggerWrapper {
    public final AnalyticsEventForwarder forwarder;

    public EventLoggerWrapper(AnalyticsEventForwarder forwarder) {
        this.forwarder = forwarder;
    }
}
