package unnamed;

import java.util.ArrayList;

/**
 * Crash reporting's view of analytics, which may arrive late: breadcrumb handlers registered
 * before it arrives wait in pendingHandlers; once it arrives, the breadcrumb source and event
 * logger are set (DispatchAdapter.handle, under this object's monitor).
 */
public final class DeferredAnalytics {
    public final ArrayList<BreadcrumbHandler> pendingHandlers = new ArrayList<>();
    public BreadcrumbRelay breadcrumbSource;
    public EventLoggerWrapper eventLogger;
}
