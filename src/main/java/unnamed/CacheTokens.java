package unnamed;

import io.reactivex.Single;

/**
 * Context tokens ("cache tokens") that the content endpoints require when the app configuration
 * enables them.
 */
public final class CacheTokens {

    private CacheTokens() {
    }

    /**
     * What PrenlyRestApiImpl needs: a stream that yields a valid token before each content request,
     * and a way to forget the stored one.
     */
    public interface Manager {
        Single<String> requestCacheTokenStream();

        void clearCacheTokenInfo();
    }
}
