package unnamed;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the client headers and, while a user is signed in, the user token header to each request.
 */
public class UrlAndHeaderInterceptor implements Interceptor {

    private final TokenSource tokenSource;
    private final ApiInterceptors.HeaderProvider headerProvider;

    public UrlAndHeaderInterceptor(TokenSource tokenSource, ApiInterceptors.HeaderProvider headerProvider) {
        this.tokenSource = tokenSource;
        this.headerProvider = headerProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : headerProvider.headers().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // An empty token means nobody is signed in; the header is then left out.
        String userToken = tokenSource.provideAuthorizationToken();
        if (userToken != null && !userToken.isEmpty()) {
            builder.header(ApiInterceptors.HEADER_USER_TOKEN, userToken);
        }
        return chain.proceed(builder.build());
    }
}
