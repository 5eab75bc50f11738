package se.synenia.prenlyapi.api

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO
import se.synenia.prenlyapi.api.model.ContextTokenStorageProvider
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO
import se.synenia.prenlyapi.api.model.IssueListTO
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO
import se.synenia.prenlyapi.api.model.MeTO
import se.synenia.prenlyapi.api.model.TemplateResponseTO
import se.synenia.prenlyapi.api.model.TitleTransferListTO
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO
import se.synenia.prenlyapi.api.model.appconfig.AppConfigurationTO
import se.synenia.prenlyapi.api.model.authentication.AuthenticateAccessTokenResponseTO
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList
import se.synenia.prenlyapi.api.model.request.Duration

import unnamed.CacheTokens
import io.reactivex.Single

/**
 * Defines the api:s used for communicating with the server.
 */
class PrenlyRestApiImpl(
        prenlyApiRest: PrenlyRestApi, // Used for requests without context tokens.
        cachedPrenlyApi: ContextTokenAwarePrenlyRestApi, // Used for requests that need context tokens.
        private val cacheTokenManager: CacheTokens.Manager? = null,
        val handler: RequestInterceptor?
) {
    /**
     * Built once per instance, so every request shares the same handler and token manager.
     */
    private val restApiRequestExecutor = RestApiRequestExecutor(prenlyApiRest, cachedPrenlyApi)
    /**
     * Dates are sent as zero-padded year-month-day with no time or zone part.
     */
    private val formatter = DateTimeFormat.forPattern("yyyy-MM-dd")

    /**
     * Inner class so it can read the outer instance's handler and cacheTokenManager; each executor
     * is tied to one PrenlyRestApiImpl.
     */
    inner class RestApiRequestExecutor(private val nonCachedApi: PrenlyRestApi,
                                       private val cachedApi: ContextTokenAwarePrenlyRestApi) {
        /**
         * Runs the request after the handler's request stream, unless the handler is ignored or not set.
         */
        private fun <T> executeRequestWithDecorators(requestObservable: Single<T>,
                                                     ignoreCustomHandler: Boolean): Single<T> = if (!ignoreCustomHandler && handler != null) {
            // Request interceptor set and active
            handler.initializeRequestStream()
                    .flatMap { requestObservable }
        } else {
            // No handler or not interested in custom handler
            requestObservable
        }

        /**
         * Call the api with the correct context token if caching is in use.
         */
        fun<T> cachedApiRequest(requestBuilder: (ContextTokenAwarePrenlyRestApi) -> Single<T>): Single<T> = executeRequestWithDecorators(
                // If caching is in use, get/request context token first then perform request.
                when (cacheTokenManager) {
                    // With no cache token manager, cached requests go straight out on cachedApi
                    // without first fetching a context token.
                    null -> requestBuilder(cachedApi)
                    else -> cacheTokenManager.requestCacheTokenStream()
                            .flatMap { requestBuilder(cachedApi) }
                },
                false
        )

        /**
         * Call the api that does not use context tokens.
         * @param ignoreCustomHandler, if we should use any handler that has been defined when constructing
         * the rest api client or not
         */
        fun<T> nonCachedApiRequest(
                ignoreCustomHandler: Boolean = false,
                requestBuilder: (PrenlyRestApi) -> Single<T>) = executeRequestWithDecorators(requestBuilder(nonCachedApi), ignoreCustomHandler)
    }

    /**
     * Does nothing when no cache token manager was given.
     */
    fun clearContextTokenInfo() {
        cacheTokenManager?.clearCacheTokenInfo()
    }

    /**
     * A null date gives a null string, so an open-ended range stays unset rather than being
     * formatted.
     */
    internal fun formatApiDate(localDate: LocalDate?): String? {
        return if (localDate == null) {
            null
        } else {
            localDate.toString(formatter)
        }
    }

    /**
     * Authenticates access token

     * @return Access token
     */
    fun authenticateAccessToken(accessToken: String, refreshToken: String, expiresAt: Long) = restApiRequestExecutor.nonCachedApiRequest { it.authenticateAccessToken(accessToken, refreshToken, expiresAt) }


    /**
     * @return Access token
     */
    fun authenticateAuthorizationCode(authorizationCode: String, redirectUri: String?) =
            restApiRequestExecutor.nonCachedApiRequest { it.authenticateAuthorizationCode(authorizationCode, redirectUri) }

    /**
     * Authenticates a user
     * @return Access token
     */
    fun authenticateUsername(username: String, password: String, ask_polite: Boolean?) =
            restApiRequestExecutor.nonCachedApiRequest { it.authenticateUsername(username, password, ask_polite) }

    /**
     * The API call only completes, so Done is appended to give callers one value; if the call
     * fails, Done is never emitted and the error passes through.
     */
    fun authenticateUpdateAccessToken(accessToken: String, expiresAt: Long) =
            restApiRequestExecutor.nonCachedApiRequest { it.authenticateUpdateAccessToken(accessToken, expiresAt).andThen(Single.just(Unit)) }

    /**
     * Ends a user session
     */
    fun logout(): Single<Unit> = restApiRequestExecutor.nonCachedApiRequest { it.logout().andThen(Single.just(Unit)) }

    /**
     * Get publication issues with meta data

     * @return A list of issue TOs
     */
    fun requestIssues(titleId: Int, issueIds: CommaSeparatedList<String>): Single<IssueListTO> =
            restApiRequestExecutor.cachedApiRequest {
                it.getIssuesLatest(titleId, issueIds)
            }

    /**
     * Get a list of issues published by the titles specified

     * @return A list of issue TOs
     */
    fun requestIssueCollection(titleIds: CommaSeparatedList<Int>, limit: Int, offset: Int,
                               toDate: LocalDate?, fromDate: LocalDate?): Single<IssueListTO> =
            restApiRequestExecutor.cachedApiRequest {
                // The dates go in from-then-to order, the reverse of this method's parameter
                // order; check the getIssueCollection signature before reordering either list.
                it.getIssueCollection(titleIds, limit, offset, formatApiDate(fromDate), formatApiDate(toDate))
            }

    /**
     * Get the list of available titles
     */
    fun requestTitles(userPreferredTitleId: Int): Single<AvailableTitlesListResponseTO> =
            restApiRequestExecutor.cachedApiRequest { it.getTitles(userPreferredTitleId) }

    /**
     * Get the carousel issues of the specified titles

     * @return A list of issue TOs
     */
    fun getCarouselIssues(titleIds: CommaSeparatedList<Int>,
                          numberOfDays: Int, startDay: Int, countIssuesPerTitle: Boolean): Single<IssueListTO> =
            restApiRequestExecutor.cachedApiRequest { it.getCarouselIssues(titleIds, numberOfDays, startDay, countIssuesPerTitle) }

    /**
     * Runs after the context token is obtained when caching is in use.
     */
    fun requestLatestIssues(titleId: Int, limit: Int): Single<IssueListTO> =
            restApiRequestExecutor.cachedApiRequest { it.getLatestIssues(titleId, limit) }

    /**
     * Retrieves meta data about a specific issue.
     */
    fun requestIssueMetadata(issueId: String): Single<IssueMetaDataResponseTO> =
            restApiRequestExecutor.cachedApiRequest { it.getIssueMeta(issueId) }

    /**
     * The template names are sent together as one comma-separated value.
     */
    fun requestTemplateInfo(titleId: Int, templateNames: CommaSeparatedList<String>): Single<TemplateResponseTO> =
            restApiRequestExecutor.cachedApiRequest { it.getTemplate(titleId, templateNames) }

    fun getAllActiveAds(titleId: Int): Single<InterstitialAdsResponseTO> =
            restApiRequestExecutor.cachedApiRequest { it.getAllActiveAds(titleId) }

    /**
     * Runs without a context token even though it reads issue data; the title list is joined into
     * one comma-separated value.
     */
    fun searchArchiveItems(enabledTitles: List<Int>, queryText: String,
                           limit: Int, offset: Int, fromDate: LocalDate?, toDate: LocalDate?): Single<ArchiveSearchResultTO> =
            restApiRequestExecutor.nonCachedApiRequest { it.getSearchIssues(CommaSeparatedList(enabledTitles), queryText,
                    formatApiDate(fromDate), formatApiDate(toDate), limit, offset) }

    /**
     * Lists the titles that will be influenced in some way by the titles that the user has access
     * to currently.
     */
    fun requestTitleTransferList(): Single<TitleTransferListTO?> = restApiRequestExecutor.nonCachedApiRequest { it.titleTransferList }


    /**
     * Like removeFavorites, this emits Done only after the server call completes.
     */
    fun addFavorites(titleId: Int): Single<Unit> =
        restApiRequestExecutor.nonCachedApiRequest { it.addFavorite(titleId).andThen(Single.just(Unit))}

    fun removeFavorites(titleId: Int): Single<Unit> =
        restApiRequestExecutor.nonCachedApiRequest { it.removeFavorite(titleId).andThen(Single.just(Unit)) }

    fun transferFavorites(): Single<TransferredFavoritesTO?> =
        restApiRequestExecutor.nonCachedApiRequest { it.transferFavorites() }

    /**
     * The durations are joined into one comma-separated value, and the request runs after any
     * context token is obtained.
     */
    fun getHistoricalIssues(titleId: Int, durations: List<Duration>) = restApiRequestExecutor.cachedApiRequest {
        it.getHistoricalIssues(titleId, CommaSeparatedList(durations))
    }

    /**
     * Access is signalled by completion: Done means the check passed, and any failure arrives as
     * the stream's error.
     */
    fun checkAccess(issueId: String?): Single<Unit> = restApiRequestExecutor.nonCachedApiRequest {
        it.checkAccess(issueId).andThen(Single.just(Unit))
    }

    fun getUserDetails(): Single<MeTO> = restApiRequestExecutor.nonCachedApiRequest {
        it.me()
    }

    /**
     * Passing false keeps the handler's request stream in front of this call, the same as the
     * default.
     */
    fun appConfiguration(): Single<AppConfigurationTO> = restApiRequestExecutor.nonCachedApiRequest(ignoreCustomHandler = false) {
        it.appConfiguration
    }

    fun authenticateToken(): Single<Unit> = restApiRequestExecutor.nonCachedApiRequest {
        it.authenticateToken().andThen(Single.just(Unit))
    }


    companion object {
        /**
         * Factory method for retrieving an instance of the api
         * @param requestHandler A handler object that can be set to perform extra stuff on each issued api request.
         */
        fun getInstance(restApiConfiguration: RestApiConfiguration,
                        contextTokenStorage: ContextTokenStorageProvider,
                        requestHandler: RequestInterceptor?): PrenlyRestApiImpl {

           // Construction is left to RestApiFactory; the handler passed here becomes the one run
           // before each request that does not ignore it.
           return RestApiFactory.createApi(restApiConfiguration, contextTokenStorage, requestHandler)
        }
    }

}
