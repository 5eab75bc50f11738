package unnamed;

/**
 * The feature switches of the crash-report settings.
 */
public final class FeatureFlagsData {
    public final boolean collectReports;
    public final boolean collectAnrs;

    public FeatureFlagsData(boolean collectReports, boolean collectAnrs) {
        this.collectReports = collectReports;
        this.collectAnrs = collectAnrs;
    }
}
