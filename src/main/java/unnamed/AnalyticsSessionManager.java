package unnamed;

/**
 * Keeps the analytics session settings of the measurement service.
 */
public final class AnalyticsSessionManager {
    public final ServiceHub service;

    public AnalyticsSessionManager(ServiceHub service) {
        this.service = service;
    }
}
