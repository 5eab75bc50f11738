/*
 * Bundles the measurement service's shared parts, building the prefs and context helper from the
 * app context and from the hub itself.
 */
package unnamed;

import android.content.Context;

/**
 * The measurement service's shared parts: app context, event sink, log channels, settings and the
 * context helper.
 */
public final class ServiceHub {
    public final Context appContext;
    public final EventSink analytics;
    private final MeasurementLogger logger = new MeasurementLogger();
    private final MeasurementPrefs prefs;
    private final ContextHelper contextHelper;

    public ServiceHub(Context appContext, EventSink analytics) {
        this.appContext = appContext;
        this.analytics = analytics;
        this.prefs = new MeasurementPrefs(appContext);
        // Built last and handed this hub: appContext, analytics, logger and prefs are already set,
        // but getContextHelper() still returns null inside ContextHelper's constructor.
        this.contextHelper = new ContextHelper(this);
    }

    public MeasurementLogger getLogger() {
        return logger;
    }

    public MeasurementPrefs getPrefs() {
        return prefs;
    }

    public ContextHelper getContextHelper() {
        return contextHelper;
    }
}
