package unnamed;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Single;
import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import timber.log.Timber;

/**
 * The pieces the REST clients are built from: header sources, request logging and the retry after
 * a refused context token.
 */
public final class ApiInterceptors {

    /** Header carrying the user token handed out by sign-in. */
    public static final String HEADER_USER_TOKEN = "X-Synenia-Content-User-Token";
    /** Header carrying the context token on the content endpoints. */
    public static final String HEADER_CONTEXT_TOKEN = "X-Synenia-Content-Context-Token";

    private ApiInterceptors() {
    }

    /** Headers added to every request of a client. */
    public interface HeaderProvider {
        Map<String, String> headers();
    }

    /** Reads, fetches and forgets the context token. */
    public interface ContextTokenSource extends CacheTokens.Manager {
        /** The stored token, "" when there is none. */
        String getCacheToken();

        /** Fetches and stores a new token, blocking; null when that fails. */
        String requestCacheToken();

        @Override
        Single<String> requestCacheTokenStream();

        @Override
        void clearCacheTokenInfo();
    }

    /**
     * Logs each request's method and URL and the response code, at debug level.
     */
    public static class LoggingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Timber.d("--> %s %s", request.method(), request.url());
            Response response = chain.proceed(request);
            Timber.d("<-- %d %s", response.code(), response.request().url());
            return response;
        }
    }

    /**
     * Answers a 401 on the context-token client: fetches a new context token and repeats the
     * request once with it. A second 401, or a failed fetch, is handed to the caller.
     */
    public static class TokenAuthenticator implements Authenticator {

        private final ContextTokenSource tokenSource;

        public TokenAuthenticator(ContextTokenSource tokenSource) {
            this.tokenSource = tokenSource;
        }

        @Override
        public Request authenticate(Route route, Response response) {
            if (response.priorResponse() != null) {
                return null;
            }
            String token = tokenSource.requestCacheToken();
            if (token == null) {
                return null;
            }
            return response.request().newBuilder()
                    .header(HEADER_CONTEXT_TOKEN, token)
                    .build();
        }
    }
}
