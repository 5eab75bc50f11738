package unnamed;

/**
 * The measurement service a deferred deep-link response is handled for.
 */
public final class AnalyticsService {
    public final ContextHelper context;

    public AnalyticsService(ContextHelper context) {
        this.context = context;
    }
}
