package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * The uploader PublishWorkerProvider builds. transport-runtime 3.0.0's Uploader takes seven
 * dependencies; the uptime clock and the metrics store of the newer nine-argument form are kept
 * here, the upload work is the library's.
 */
public final class PublishWorker extends Uploader {
    public final Clock uptimeClock;
    public final ClientHealthMetricsStore clientHealthMetricsStore;

    public PublishWorker(Context context, BackendRegistry backendRegistry, EventStore eventStore,
            WorkScheduler workScheduler, Executor executor, SynchronizationGuard guard, Clock clock,
            Clock uptimeClock, ClientHealthMetricsStore clientHealthMetricsStore) {
        super(context, backendRegistry, eventStore, workScheduler, executor, guard, clock);
        this.uptimeClock = uptimeClock;
        this.clientHealthMetricsStore = clientHealthMetricsStore;
    }
}
