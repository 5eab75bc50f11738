package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Crash reporting's deferred native component (role: firebase-crashlytics'
 * CrashlyticsNativeComponentDeferredProxy; Crashlytics is not on the class path):
 * availableNativeComponent holds the component once it is available.
 */
public final class CrashlyticsNativeComponentDeferredProxy {
    public final AtomicReference<CrashlyticsNativeComponent> availableNativeComponent = new AtomicReference<>();
}
