package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the stored context token to each request of the context-token client. The token is made
 * valid beforehand by PrenlyRestApiImpl, which waits for requestCacheTokenStream first.
 */
public class ContextTokenHeaderInterceptor implements Interceptor {

    private final ApiInterceptors.ContextTokenSource tokenSource;

    public ContextTokenHeaderInterceptor(ApiInterceptors.ContextTokenSource tokenSource) {
        this.tokenSource = tokenSource;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header(ApiInterceptors.HEADER_CONTEXT_TOKEN, tokenSource.getCacheToken())
                .build());
    }
}
