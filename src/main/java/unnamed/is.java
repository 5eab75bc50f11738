package unnamed;

/**
 * A source of crash-report breadcrumbs: a handler registered here gets the breadcrumbs from now on
 * (lost library name).
 */
public interface is {
    void d(BreadcrumbHandler handler);
}
