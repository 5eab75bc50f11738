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

/**
 * Builds a new PublishWorker on every get, pulling a fresh value from each provider each time;
 * nothing is cached here.
 */
public final class PublishWorkerProvider implements Provider {

  public final Provider<Context> contextProvider;

  public final Provider<BackendRegistry> componentIdentifierProvider;

  public final Provider<EventStore> registrarProvider;

  public final Provider<WorkScheduler> publishingClientProvider;

  public final Provider<Executor> executorProvider;

  public final Provider<SynchronizationGuard> debugModeDetectorProvider;

  public final Provider<Clock> backoffPolicyProvider;

  public final Provider<Clock> checkerBackoffPolicyProvider;

  public final Provider<ActivityIntentFactory> activityIntentFactoryProvider;

  @Override
  public final Object get() {
    Context context = contextProvider.get();
    BackendRegistry componentIdentifier = componentIdentifierProvider.get();
    EventStore registrar = registrarProvider.get();
    WorkScheduler publishingClient = publishingClientProvider.get();
    Executor executor = executorProvider.get();
    SynchronizationGuard debugModeDetector = debugModeDetectorProvider.get();
    Clock backoffPolicy = backoffPolicyProvider.get();
    // Both backoff providers yield the same type, so swapping them in the constructor call below
    // would compile and silently exchange the two policies.
    Clock backoffPolicy2 = checkerBackoffPolicyProvider.get();
    ActivityIntentFactory activityIntentFactory = activityIntentFactoryProvider.get();
    return new PublishWorker(
        context,
        componentIdentifier,
        registrar,
        publishingClient,
        executor,
        debugModeDetector,
        backoffPolicy,
        backoffPolicy2,
        activityIntentFactory);
  }

  public PublishWorkerProvider(
      Provider contextProvider,
      Provider componentIdentifierProvider,
      Provider registrarProvider,
      Provider publishingClientProvider,
      Provider executorProvider,
      Provider debugModeDetectorProvider,
      Provider activityIntentFactoryProvider) {

    // The two backoff providers are not constructor parameters; they are always the shared factory
    // instances.
    TimeModule_EventClockFactory backoffPolicyFactory = TimeModule_EventClockFactory.create();

    TimeModule_UptimeClockFactory checkerBackoffPolicyFactory =
        TimeModule_UptimeClockFactory.create();

    this.contextProvider = contextProvider;

    this.componentIdentifierProvider = componentIdentifierProvider;

    this.registrarProvider = registrarProvider;

    this.publishingClientProvider = publishingClientProvider;

    this.executorProvider = executorProvider;

    this.debugModeDetectorProvider = debugModeDetectorProvider;

    this.backoffPolicyProvider = backoffPolicyFactory;

    // This is the second Clock passed to the worker, distinct from the one above.
    this.checkerBackoffPolicyProvider = checkerBackoffPolicyFactory;

    this.activityIntentFactoryProvider = activityIntentFactoryProvider;
  }
}
