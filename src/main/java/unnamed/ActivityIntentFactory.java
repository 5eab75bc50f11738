package unnamed;

/**
 * The ninth dependency of PublishWorker (role: ClientHealthMetricsStore, absent from
 * transport-runtime 3.0.0).
 */
public interface ActivityIntentFactory {
}
