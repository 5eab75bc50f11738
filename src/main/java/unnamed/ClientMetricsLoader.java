package unnamed;

/**
 * Loads the client health metrics that MultiCallback's critical section hands on (role:
 * transport-runtime's ClientHealthMetricsStore.loadClientMetrics, absent from transport-runtime
 * 3.0.0).
 */
public interface ClientMetricsLoader {
    Object loadClientMetrics();
}
