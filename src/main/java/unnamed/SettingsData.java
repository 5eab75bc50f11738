package unnamed;

/**
 * Crash-report settings: when they expire (epoch milliseconds) and their app, session and feature
 * parts.
 */
public final class SettingsData {
    public final long expiresAtMillis;
    public final AppSettingsData appData;
    public final SessionSettingsData sessionData;
    public final FeatureFlagsData featuresData;

    public SettingsData(long expiresAtMillis, AppSettingsData appData, SessionSettingsData sessionData,
            FeatureFlagsData featuresData) {
        this.expiresAtMillis = expiresAtMillis;
        this.appData = appData;
        this.sessionData = sessionData;
        this.featuresData = featuresData;
    }
}
