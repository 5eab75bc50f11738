package unnamed;

/**
 * The shared request logger of the plain REST client.
 */
public final class RequestLogInterceptor extends ApiInterceptors.LoggingInterceptor {

    public static final RequestLogInterceptor INSTANCE = new RequestLogInterceptor();

    private RequestLogInterceptor() {
    }
}
