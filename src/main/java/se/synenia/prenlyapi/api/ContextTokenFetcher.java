/*
 * Supplies the context token that requests carry. It reuses the stored token while it is valid,
 * otherwise it fetches a new one from getContextToken and stores it with an absolute expiry time.
 * Validity is checked when a subscriber subscribes, not when the object is built. A shared
 * replaying stream lets callers that subscribe while a fetch is in flight receive its single
 * result instead of each starting their own fetch. When a RequestInterceptor is given, its stream
 * must succeed before each fetch.
 */
package se.synenia.prenlyapi.api;

import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider;
import se.synenia.prenlyapi.api.model.ContextTokenTO;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.observable.ObservableRefCount;
import io.reactivex.internal.operators.observable.ObservableReplay;
import io.reactivex.internal.operators.single.SingleDefer;
import io.reactivex.observables.ConnectableObservable;
import unnamed.ApiInterceptors;

public class ContextTokenFetcher implements ApiInterceptors.ContextTokenSource {

    private ContextTokenStorageProvider storageProvider;
    private RequestInterceptor requestHandler;
    private final PrenlyRestApi prenlyApi;
    private final Single<String> tokenRequester;

    /**
     * The token counts as expired one minute (60,000 ms) before its stored expiry time.
     */
    private final static long EXPIRE_THRESHOLD = 60 * 1000;

    public ContextTokenFetcher(PrenlyRestApi prenlyApi, ContextTokenStorageProvider storageProvider, RequestInterceptor requestHandler) {
        // The lambdas read storageProvider and prenlyApi only at subscription, after the
        // constructor below has set them. Deferring also makes isTokenValid run again for each new
        // subscription.
        Single<String> tokenFetch = new SingleDefer<Boolean>(() -> Single.just(isTokenValid()))
                .flatMap((Boolean tokenValid) -> cacheTokenOrFetch(this, tokenValid));
        Observable tokenStream = tokenFetch.toObservable();

        // Replay the latest token (buffer size 1) to every subscriber
        ObjectHelper.verifyPositive(1, "bufferSize");
        ConnectableObservable replay = ObservableReplay.create(tokenStream, 1);

        // singleOrError emits an error if the stream finishes without a token.
        tokenRequester = new ObservableRefCount<>(replay).singleOrError();
        this.prenlyApi = prenlyApi;
        this.storageProvider = storageProvider;
        this.requestHandler = requestHandler;
    }

    /**
     * The token step of requestCacheTokenStream: the stored token while it is valid, otherwise a
     * fetched one, saved before it is handed on.
     */
    public static Single<String> cacheTokenOrFetch(ContextTokenFetcher fetcher, Boolean tokenValid) {
        return tokenValid ? Single.just(fetcher.getCacheToken()) : fetcher.contextTokenStream().map((token) -> saveAndGetToken(fetcher, token));
    }

    /**
     * This is a static bridge so the map lambda in cacheTokenOrFetch can reach the private save
     * method.
     */
    public static String saveAndGetToken(ContextTokenFetcher fetcher, ContextTokenTO tokenResponse) {
        return fetcher.saveAndReturnToken(tokenResponse);
    }

    private Single<ContextTokenTO> contextTokenStream() {
        if (requestHandler != null) {
            // The interceptor's emitted value is ignored. Only its success lets the token request
            // go ahead, and its error ends the chain.
            return requestHandler.initializeRequestStream().flatMap((o) -> fetchFreshToken(o));
        } else {
            return prenlyApi.getContextToken();
        }
    }

    private SingleSource fetchFreshToken(Object _unused) {
        return prenlyApi.getContextToken();
    }

    private String saveAndReturnToken(ContextTokenTO tokenResponse) {
        saveToken(tokenResponse);
        return tokenResponse.getToken();
    }

    private void saveToken(ContextTokenTO tokenResponse) {
        final String token = tokenResponse.getToken();
        final long now = System.currentTimeMillis();
        // expires_in is in seconds and is stored as absolute milliseconds; for example, 3600
        // becomes now + 3,600,000. The 1000L keeps the arithmetic in long.
        final long expire_date = now + (1000L * tokenResponse.getExpiresInSeconds());
        storageProvider.saveContextTokenInfo(token, expire_date);
    }

    @Override
    public void clearCacheTokenInfo() {
        storageProvider.clearCacheTokenInfo();
    }

    @Override
    public String getCacheToken() {
        return storageProvider.getContextToken();
    }

    public boolean isTokenValid() {
        String token = storageProvider.getContextToken();
        long expirationTime = storageProvider.getTokenExpirationDate();
        // A stored token is only reused while the user token matches the prenly token. A mismatch
        // forces a fetch.
        boolean tokenPrenly = storageProvider.getUserToken().equals(storageProvider.getPrenlyToken());
        // Example: the stored expiry is 1,000,000 and the current time is 940,001. Then 940,001 −
        // 940,000 = 1 > 0, so the token is expired.
        boolean isExpired = System.currentTimeMillis() - (expirationTime - EXPIRE_THRESHOLD) > 0;

        return !(token.isEmpty() || isExpired || !tokenPrenly);
    }

    @Override
    public String requestCacheToken() {
        try {
            // This blocks the calling thread until the fetch finishes. Any failure, including one
            // from the interceptor step, returns null instead of throwing.
            ContextTokenTO response = contextTokenStream().blockingGet();
            saveToken(response);
            return response.getToken();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Single<String> requestCacheTokenStream() {
        return tokenRequester;
    }
}
