package unnamed;

/**
 * The store of client health metrics (role: transport-runtime's ClientHealthMetricsStore, absent
 * from transport-runtime 3.0.0): the ninth dependency of PublishWorker, and what MultiCallback's
 * critical section loads the metrics from.
 */
public interface ClientHealthMetricsStore {
    Object loadClientMetrics();
}
