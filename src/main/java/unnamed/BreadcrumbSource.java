package unnamed;

/**
 * A source of crash-report breadcrumbs: a handler registered here gets the breadcrumbs from now on
 * (role: firebase-crashlytics' BreadcrumbSource; Crashlytics is not on the class path).
 */
public interface BreadcrumbSource {
    void registerBreadcrumbHandler(BreadcrumbHandler handler);
}
