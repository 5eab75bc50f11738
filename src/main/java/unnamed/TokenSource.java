package unnamed;

/**
 * Supplies the user token that UrlAndHeaderInterceptor adds to each request; read per request, so
 * a sign-in or logout takes effect on the next call.
 */
public interface TokenSource {
    String provideAuthorizationToken();
}
