package unnamed;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;

/**
 * Listens to analytics: events of other origins become breadcrumbs; the crash reporter's own
 * events (origin "clx") are not turned into breadcrumbs. Until a breadcrumb source is set,
 * events are dropped.
 */
public final class AnalyticsReceiver implements AnalyticsConnector.AnalyticsConnectorListener {
    private static final String ORIGIN_KEY = "_o";
    private static final String CRASH_ORIGIN = "clx";

    public volatile BreadcrumbRelay breadcrumbSource;
    public volatile EventLoggerWrapper eventLogger;

    @Override
    public void onMessageTriggered(int id, Bundle extras) {
        if (extras == null) {
            return;
        }
        String name = extras.getString("name");
        if (name == null) {
            return;
        }
        Bundle params = extras.getBundle("params");
        if (params == null) {
            params = new Bundle();
        }
        if (CRASH_ORIGIN.equals(params.getString(ORIGIN_KEY))) {
            return;
        }
        BreadcrumbRelay relay = breadcrumbSource;
        if (relay != null) {
            relay.onEvent(name, params);
        }
    }
}
