package unnamed;

/**
 * What the title page does again once the user may have access: the open or download that the
 * server refused.
 */
public interface AccessDeniedHandler {

    void onAccessDenied();
}
