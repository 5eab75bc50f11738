package unnamed;

/**
 * The session part of the crash-report settings.
 */
public final class SessionSettingsData {
    public final int maxCustomExceptionEvents;

    public SessionSettingsData(int maxCustomExceptionEvents) {
        this.maxCustomExceptionEvents = maxCustomExceptionEvents;
    }
}
