/*
 * Wires up OkHttp clients and Retrofit instances for the two REST interfaces. The cached variant
 * sends context-token requests to the context-token API URL. It attaches a ContextTokenFetcher
 * both as a header interceptor and as the authenticator OkHttp calls on 401 responses. The
 * non-cached variant sends the same endpoints to the base REST URL with client headers and no
 * fetcher. Both variants build a separate PrenlyRestApi, which also serves as the fetcher's source
 * of new tokens.
 */
package se.synenia.prenlyapi.api;

import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;
import unnamed.ApiInterceptors;
import unnamed.ConfiguredUrlAndHeaderInterceptor;
import unnamed.ContextTokenHeaderInterceptor;
import unnamed.DispatchAdapter;
import unnamed.JsonParsers;
import unnamed.RequestLogInterceptor;
import unnamed.UrlAndHeaderInterceptor;

public class SyneniaApiFactoryServiceBuilder {

    public static PrenlyRestApiImpl createCachedApi(RestApiConfiguration restApiConfiguration, ContextTokenStorageProvider storageProvider, RequestInterceptor requestInterceptor) {
        PrenlyRestApi prenlyApi = createPrenlyApi(restApiConfiguration);
        // The base URL ends in "/", so a relative path such as "issues/5/articles" resolves to
        // ".../api/native-reader/v1/issues/5/articles". Without the trailing slash, Retrofit
        // rejects the base URL.
        String contextTokenApiUrl = restApiConfiguration.getContextTokenInfo().getApiUrl() + "/api/native-reader/v1/";

        // One fetcher serves both the header interceptor and the authenticator, so they share one
        // stored token and one in-flight fetch.
        ContextTokenFetcher contextTokenFetcher = new ContextTokenFetcher(prenlyApi, storageProvider, requestInterceptor);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        ContextTokenHeaderInterceptor contextTokenHeaderAdder = new ContextTokenHeaderInterceptor(contextTokenFetcher);
        // Application interceptors run in the order they are added, so the token header step runs
        // before the logging interceptor.
        okHttpBuilder.interceptors().add(contextTokenHeaderAdder);

        ApiInterceptors.LoggingInterceptor customLoggingInterceptor = new ApiInterceptors.LoggingInterceptor();
        okHttpBuilder.interceptors().add(customLoggingInterceptor);

        ApiInterceptors.TokenAuthenticator syneniaRetryLogic = new ApiInterceptors.TokenAuthenticator(contextTokenFetcher);
        // OkHttp calls the authenticator only after a 401 response. It may return a retried
        // request or give up.
        okHttpBuilder.authenticator(syneniaRetryLogic);


        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(contextTokenApiUrl);
        builder.client(okHttpBuilder.build());

        // The converter turns JSON response bodies into the TO classes, using the parser settings
        // from JsonParsers.
        JacksonConverterFactory jsonConverterFactory = JacksonConverterFactory.create(
                JsonParsers.createDefault()
        );
        builder.converterFactories().add(jsonConverterFactory);

        // The RxJava2 adapter is what allows the interfaces to return Single and Completable.
        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        builder.callAdapterFactories().add(callAdapterFactory);

        ContextTokenAwarePrenlyRestApi contextTokenRestApi = builder.build().create(ContextTokenAwarePrenlyRestApi.class);

        // The cached variant passes the fetcher on, so PrenlyRestApiImpl can reach the token
        // cache.
        return new PrenlyRestApiImpl(prenlyApi, contextTokenRestApi, contextTokenFetcher, requestInterceptor);
    }

    public static PrenlyRestApiImpl createNonCachedRestApi(RestApiConfiguration restApiConfiguration, RequestInterceptor requestInterceptor) {
        PrenlyRestApi prenlyApi = createPrenlyApi(restApiConfiguration);

        String baseUrl = restApiConfiguration.getBaseRestUrl() + "/api/native-reader/v1/";

        String deviceUuid = restApiConfiguration.getDeviceUuidString();
        String clientId = restApiConfiguration.getClientId();
        String clientSecret = restApiConfiguration.getClientSecret();
        ClientHeaderCreator clientHeaderCreator = new ClientHeaderCreator(deviceUuid, clientId, clientSecret);

        // The same class with a different number (25) than the one createPrenlyApi uses.
        DispatchAdapter authorizationTokenSource = new DispatchAdapter(restApiConfiguration, 25);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        // Every request on this client gets the client id, secret and device headers from
        // ClientHeaderCreator, instead of a context token.
        ConfiguredUrlAndHeaderInterceptor urlAndHeaderAdder = new ConfiguredUrlAndHeaderInterceptor(authorizationTokenSource, clientHeaderCreator);
        okHttpBuilder.interceptors().add(urlAndHeaderAdder);

        ApiInterceptors.LoggingInterceptor customLoggingInterceptor = new ApiInterceptors.LoggingInterceptor();
        okHttpBuilder.interceptors().add(customLoggingInterceptor);


        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(okHttpBuilder.build());

        JacksonConverterFactory jsonConverterFactory = JacksonConverterFactory.create(
                JsonParsers.createDefault()
        );
        builder.converterFactories().add(jsonConverterFactory);

        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        builder.callAdapterFactories().add(callAdapterFactory);

        ContextTokenAwarePrenlyRestApi contextTokenRestApi = builder.build().create(ContextTokenAwarePrenlyRestApi.class);

        // A null fetcher marks this variant as having no token cache.
        return new PrenlyRestApiImpl(prenlyApi, contextTokenRestApi, null, requestInterceptor);
    }

    /**
     * Builds the PrenlyRestApi used by both variants; it always goes to the base REST URL and
     * sends client headers.
     */
    private static PrenlyRestApi createPrenlyApi(RestApiConfiguration restApiConfiguration) {

        String baseUrl =  restApiConfiguration.getBaseRestUrl() + "/api/native-reader/v1/";

        String deviceUuid = restApiConfiguration.getDeviceUuidString();
        String clientId = restApiConfiguration.getClientId();
        String clientSecret = restApiConfiguration.getClientSecret();
        ClientHeaderCreator clientHeaderCreator = new ClientHeaderCreator(deviceUuid, clientId, clientSecret);

        DispatchAdapter authorizationTokenSource = new DispatchAdapter(restApiConfiguration, 22);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        UrlAndHeaderInterceptor urlAndHeaderAdder = new UrlAndHeaderInterceptor(authorizationTokenSource, clientHeaderCreator);
        okHttpBuilder.addInterceptor(urlAndHeaderAdder);

        // A shared singleton logger, unlike the new LoggingInterceptor instances the other two
        // clients create.
        RequestLogInterceptor logging = RequestLogInterceptor.INSTANCE;
        okHttpBuilder.addInterceptor(logging);


        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(okHttpBuilder.build());
        builder.addConverterFactory(JacksonConverterFactory.create(
                JsonParsers.createDefault()
        ));
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        return builder.build()
                .create(PrenlyRestApi.class);
    }
}
