/*
 * Implements a javax.inject Provider that builds a new PublishWorker on each get call, drawing
 * every dependency from its own provider. The constructor takes seven providers, and the event and
 * uptime clock providers are always the TimeModule factory instances created there. get reads the
 * providers in the order of the PublishWorker constructor's parameters, so each local must land in
 * the position that matches its meaning. Whether a dependency is shared between workers depends
 * entirely on the provider supplied, because get calls each one once per invocation.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.inject.Provider;
import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.datatransport.runtime.time.TimeModule_EventClockFactory;
import com.google.android.datatransport.runtime.time.TimeModule_UptimeClockFactory;

public final class PublishWorkerProvider implements Provider {

  public final Provider<Context> contextProvider;

  public final Provider<BackendRegistry> backendRegistryProvider;

  public final Provider<EventStore> eventStoreProvider;

  public final Provider<WorkScheduler> workSchedulerProvider;

  public final Provider<Executor> executorProvider;

  public final Provider<SynchronizationGuard> guardProvider;

  public final Provider<Clock> eventClockProvider;

  public final Provider<Clock> uptimeClockProvider;

  public final Provider<ClientHealthMetricsStore> clientHealthMetricsStoreProvider;

  @Override
  public final Object get() {
    Context context = contextProvider.get();
    BackendRegistry backendRegistry = backendRegistryProvider.get();
    EventStore eventStore = eventStoreProvider.get();
    WorkScheduler workScheduler = workSchedulerProvider.get();
    Executor executor = executorProvider.get();
    SynchronizationGuard guard = guardProvider.get();
    Clock eventClock = eventClockProvider.get();
    // Both clock providers yield the same type, so swapping them in the constructor call below
    // would compile and silently exchange the two clocks.
    Clock uptimeClock = uptimeClockProvider.get();
    ClientHealthMetricsStore clientHealthMetricsStore = clientHealthMetricsStoreProvider.get();
    // Returns a new worker on every call; nothing is cached here.
    return new PublishWorker(
        context,
        backendRegistry,
        eventStore,
        workScheduler,
        executor,
        guard,
        eventClock,
        uptimeClock,
        clientHealthMetricsStore);
  }

  /**
   * The parameters are raw Provider types, so their element type is checked only when get assigns
   * each result, where a mismatch throws ClassCastException.
   */
  public PublishWorkerProvider(
      Provider contextProvider,
      Provider backendRegistryProvider,
      Provider eventStoreProvider,
      Provider workSchedulerProvider,
      Provider executorProvider,
      Provider guardProvider,
      Provider clientHealthMetricsStoreProvider) {

    // The two clock providers are not constructor parameters; they are always the shared factory
    // instances.
    TimeModule_EventClockFactory eventClockFactory = TimeModule_EventClockFactory.create();

    TimeModule_UptimeClockFactory uptimeClockFactory =
        TimeModule_UptimeClockFactory.create();

    this.contextProvider = contextProvider;

    this.backendRegistryProvider = backendRegistryProvider;

    this.eventStoreProvider = eventStoreProvider;

    this.workSchedulerProvider = workSchedulerProvider;

    this.executorProvider = executorProvider;

    this.guardProvider = guardProvider;

    this.eventClockProvider = eventClockFactory;

    // This is the second Clock passed to the worker, distinct from the one above.
    this.uptimeClockProvider = uptimeClockFactory;

    this.clientHealthMetricsStoreProvider = clientHealthMetricsStoreProvider;
  }
}
