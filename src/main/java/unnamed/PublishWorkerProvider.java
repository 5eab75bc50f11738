package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Builds a new PublishWorker on every get, pulling a fresh value from each provider each time;
 * nothing is cached here.
 */
public final class PublishWorkerProvider implements Provider {

  public final Provider<Context> contextProvider;

  public final Provider<ComponentIdentifier> componentIdentifierProvider;

  public final Provider<Registrar> registrarProvider;

  public final Provider<PublishingClient> publishingClientProvider;

  public final Provider<Executor> executorProvider;

  public final Provider<DebugModeDetector> debugModeDetectorProvider;

  public final Provider<BackoffPolicy> backoffPolicyProvider;

  public final Provider<BackoffPolicy> checkerBackoffPolicyProvider;

  public final Provider<ActivityIntentFactory> activityIntentFactoryProvider;

  @Override
  public final Object get() {
    Context context = contextProvider.get();
    ComponentIdentifier componentIdentifier = componentIdentifierProvider.get();
    Registrar registrar = registrarProvider.get();
    PublishingClient publishingClient = publishingClientProvider.get();
    Executor executor = executorProvider.get();
    DebugModeDetector debugModeDetector = debugModeDetectorProvider.get();
    BackoffPolicy backoffPolicy = backoffPolicyProvider.get();
    // Both backoff providers yield the same type, so swapping them in the constructor call below
    // would compile and silently exchange the two policies.
    BackoffPolicy backoffPolicy2 = checkerBackoffPolicyProvider.get();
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
    BackoffPolicyFactory backoffPolicyFactory = BackoffPolicyFactory.InstanceHolder.INSTANCE;

    CheckerBackoffPolicyFactory checkerBackoffPolicyFactory =
        CheckerBackoffPolicyFactory.InstanceHolder.INSTANCE;

    this.contextProvider = contextProvider;

    this.componentIdentifierProvider = componentIdentifierProvider;

    this.registrarProvider = registrarProvider;

    this.publishingClientProvider = publishingClientProvider;

    this.executorProvider = executorProvider;

    this.debugModeDetectorProvider = debugModeDetectorProvider;

    this.backoffPolicyProvider = backoffPolicyFactory;

    // This is the second BackoffPolicy passed to the worker, distinct from the one above.
    this.checkerBackoffPolicyProvider = checkerBackoffPolicyFactory;

    this.activityIntentFactoryProvider = activityIntentFactoryProvider;
  }
}
