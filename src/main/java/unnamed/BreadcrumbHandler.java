package unnamed;

/**
 * Takes the breadcrumbs of analytics events for the crash report.
 */
public interface BreadcrumbHandler {
    void handleBreadcrumb(String breadcrumb);
}
