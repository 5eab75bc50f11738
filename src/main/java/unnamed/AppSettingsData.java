/*
 * Holds five values fixed at construction; the class has no behaviour beyond carrying them to
 * whoever reads the settings.
 */
package unnamed;

/**
 * The app part of the crash-report settings.
 */
public final class AppSettingsData {
    public final String status;
    public final String url;
    public final String reportsUrl;
    public final String ndkReportsUrl;
    public final boolean updateRequired;

    /**
     * Stores each argument as given, with no null check, so a missing URL reaches readers as null.
     */
    public AppSettingsData(String status, String url, String reportsUrl, String ndkReportsUrl, boolean updateRequired) {
        this.status = status;
        this.url = url;
        this.reportsUrl = reportsUrl;
        this.ndkReportsUrl = ndkReportsUrl;
        this.updateRequired = updateRequired;
    }
}
