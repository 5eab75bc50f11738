package unnamed;

/**
 * The settings crash-report JSON is read with (ReportJsonParser.CONFIG).
 */
public final class JsonSettings {
}
