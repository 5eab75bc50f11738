/*
 * Implements Repository with two clients built by apiServiceFactory. The first, restApi, returns
 * Singles that are mapped to domain types and composed with DomainAdapter or EmptyDomainAdapter.
 * The second, apiService, returns raw string responses that executeRequest or executeEmptyRequest
 * run through an ApiRequest pair of call and transform. Some methods hand back Singles subscribed
 * on the io scheduler, while others block the caller with blockingGet or call apiService
 * synchronously. Failures share side effects: local logout on an invalid token, a no-internet
 * event when the server is unreachable with a FileNotFoundException cause, and apiErrorHandler
 * callbacks from handleErrorResponse. One instance is kept in the companion object and created
 * through Factory.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;

import org.joda.time.LocalDate;
import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.Article;
import se.synenia.domain.model.BundleResponse;
import se.synenia.domain.model.ContextToken;
import se.synenia.domain.model.Duration;
import se.synenia.domain.model.FavoriteTransferList;
import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.Purchase;
import se.synenia.domain.model.Repository;
import se.synenia.domain.model.SupportCodeResponse;
import se.synenia.domain.model.TemplateInfo;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleGroup;
import se.synenia.domain.model.TitleInterstitialAd;
import se.synenia.domain.model.TransferredFavorites;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.utils.TitleGroupUtil;
import se.synenia.prenlyapi.api.PrenlyRestApiImpl;
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList;
import timber.log.Timber;

/**
 * The init block reads the stored app config and builds both clients, so any stored context token
 * reaches restApi at construction; storageUtils, eventBus and sessionProvider are exposed as JVM
 * fields within the module.
 */
internal class ApiRepository constructor(
    private val issueCache: IssueCache,
    @JvmField internal val storageUtils: StorageUtils,
    private val apiErrorHandler: ApiErrorHandler,
    @JvmField internal val eventBus: EventBus,
    private val appInfo: AppInfo,
    private val customContentStorage: CustomContentStorage,
    internal val apiServiceFactory: ApiServiceFactory,
    private val userManager: UserManager,
    @JvmField internal val sessionProvider: SessionProvider,
) : Repository {

    /**
     * Declared var, so it can be replaced after construction; every restApi-based method reads the
     * current value at the moment it is called.
     */
    internal var restApi: PrenlyRestApiImpl

    /**
     * Client for the string-based calls run through executeRequest and executeEmptyRequest; it is
     * assigned once in init.
     */
    private val apiService: ApiService

    init {
        // Null when no app config is stored or the stored one has no context token, in which case
        // createRestApi receives null.
        val contextTokenData = storageUtils.readStoredAppConfig()?.contextToken

        setupRxListeners()
        restApi = apiServiceFactory.createRestApi(contextTokenData)
        apiService = apiServiceFactory.createApiService()
    }

    override fun getTokenByAuthorizationCode(authorizationCode: String, redirectUri: String?)
        : ApiEmptyResponse {
        // Blocks the calling thread until authentication finishes; on success UserTokenConsumer
        // gets this repository and an integer argument, and EmptyDomainAdapter turns the outcome
        // into an ApiEmptyResponse.
        return restApi.authenticateAuthorizationCode(authorizationCode, redirectUri)
            .doOnSuccess(UserTokenConsumer(this, 0))
            .compose(EmptyDomainAdapter(eventBus, userManager, apiErrorHandler))
        .blockingGet()
    }

    override fun getTokenByAccessToken(accessToken: String, refreshToken: String, expiryTimestamp: Long)
        : ApiEmptyResponse {
        // Same pipeline as the authorization-code login, differing only in the restApi call and
        // the integer given to UserTokenConsumer.
        return restApi.authenticateAccessToken(accessToken, refreshToken, expiryTimestamp)
            .doOnSuccess(UserTokenConsumer(this, 1))
            .compose(EmptyDomainAdapter(eventBus, userManager, apiErrorHandler))
        .blockingGet()
    }

    override fun authenticate(username: String, password: String, shouldRemember: Boolean): ApiEmptyResponse {

        // Same blocking pipeline as the other two logins, with its own restApi call and integer
        // argument.
        return restApi.authenticateUsername(username, password, shouldRemember)
            .doOnSuccess(UserTokenConsumer(this, 2))
            .compose(EmptyDomainAdapter(eventBus, userManager, apiErrorHandler))
        .blockingGet()
    }

    override fun registerPush(): ApiEmptyResponse {
        // On success the status event is posted before the stored flag is set to true; on failure
        // only a reverting status event is posted and the stored flag is left as it was. The
        // second event argument is false here and true in the silent-push methods, and retry on an
        // invalid token is off.
        return executeEmptyRequest(ApiRequestWithEmptyResponse(
            { apiService.registerPush() },
            {
                eventBus.postNotificationStatusChanged(true, false)
                storageUtils.setNotificationsActivated(true)
            },
            { errorResponse ->
                Timber.e(errorResponse, "Could not register push")
                eventBus.postNotificationStatusChanged(false, false)
            }), false)
    }

    override fun unregisterPush(): ApiEmptyResponse {
        // Mirror of registerPush: success posts a disabled status and clears the stored flag,
        // failure posts the enabled status back.
        return executeEmptyRequest(ApiRequestWithEmptyResponse(
            { apiService.unregisterPush() },
            {
                eventBus.postNotificationStatusChanged(false, false)
                storageUtils.setNotificationsActivated(false)
            },
            { errorResponse ->
                Timber.e(errorResponse, "Could not unregister push")
                eventBus.postNotificationStatusChanged(true, false)
            }), false)
    }

    override fun registerSilentPush(titleIds: List<Int>): ApiEmptyResponse {
        // A failure clears the stored offline download titles instead of posting a status event,
        // while success only posts the event and leaves storage untouched.
        return executeEmptyRequest(ApiRequestWithEmptyResponse(
            { apiService.registerSilentPush(titleIds) },
            {
                eventBus.postNotificationStatusChanged(true, true)
            },
            { errorResponse ->
                Timber.e(errorResponse, "Could not register silent push")
                storageUtils.clearDownloadOfflineTitles()
            }), false)
    }

    override fun unregisterSilentPush(): ApiEmptyResponse {
        // A failure posts a dedicated error event rather than a reverting status event.
        return executeEmptyRequest(ApiRequestWithEmptyResponse(
            { apiService.unregisterSilentPush() },
            {
                eventBus.postNotificationStatusChanged(false, true)
            },
            { errorResponse ->
                Timber.e(errorResponse, "Could not unregister silent push")
                eventBus.postUnregisterSilentPushError()
            }), false)
    }

    override fun updateAccessToken(accessToken: String, expiryTimestamp: Long): ApiEmptyResponse {
        // Unlike the login methods, no UserTokenConsumer runs on success, so only the adapter's
        // result comes back.
        return restApi.authenticateUpdateAccessToken(accessToken, expiryTimestamp)
            .compose(EmptyDomainAdapter(eventBus, userManager, apiErrorHandler))
        .blockingGet()
    }

    override fun userTokenValid(): ApiEmptyResponse {
        // Blocks until the token check returns; the adapter converts the outcome into an
        // ApiEmptyResponse.
        return restApi.authenticateToken()
            .compose(EmptyDomainAdapter(eventBus, userManager, apiErrorHandler))
        .blockingGet()
    }

    override fun clearContextTokenData() {
        restApi.clearContextTokenInfo()
    }

    override fun sendReport(firebaseInstanceId: String): ApiEmptyResponse {
        // The only executeEmptyRequest call with retry on: after ApiTokenNotValid the user is
        // logged out locally and the request is sent once more. The success body is discarded and
        // there is no error callback.
        return executeEmptyRequest(ApiRequestWithEmptyResponse(
            { apiService.sendReport(firebaseInstanceId, appInfo.appVersionName()) }, IgnoreSuccessTransform.INSTANCE, null), true)
    }

    override fun logout(): Single<DataResult<EmptyResponse>> {
        // Cold Single: nothing is sent until it is subscribed, and the request then runs on the io
        // scheduler.
        return restApi.logout()
            .map(RestResponseMappers.LOGOUT)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
        .subscribeOn(Schedulers.io())
    }

    override fun requestAppConfiguration(): DataResult<AppConfig> {
        // Allows one retry after an invalid token; requestAppConfig performs it by calling itself
        // with retry off.
        return requestAppConfig(shouldRetryOnInvalidToken = true)
    }

    override fun requestIssueMetadata(issueIdentifier: IssueIdentifier): Single<DataResult<IssueMetaData>> =
        restApi.requestIssueMetadata(issueIdentifier.issueId)
            .map(RestResultMappers.ISSUE_METADATA)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
        .subscribeOn(Schedulers.io())

    override fun requestIssue(issueIdentifier: IssueIdentifier, includes: Boolean): DataResult<Issue> {
        // The service call returns the issue as a JSON string that is parsed here; a parse
        // exception leaves this lambda and executeRequest turns it into a failed DataResult.
        return executeRequest(ApiRequest({ apiService.requestIssue(issueIdentifier.getTitleId(),
            issueIdentifier.getIssueId(), includes) }) { successResponse: ApiResponse<String> ->
            val responseString = successResponse.data
            // The raw string is kept so the server's exact JSON, not a re-serialized Issue, is
            // what gets saved to disk.
            val issue = JsonMappers.forClass(Issue::class.java).readValue<Issue>(
                ByteArrayInputStream(responseString.toByteArray(Charsets.UTF_8)))

            // only overwrite the stored issue when it has changed
            if (issue != null && shouldUpdateDownloadedIssue(issueIdentifier, issue)) {
                // Reuses the cached IssueInfo if present; otherwise one is built from the parsed
                // issue and added to the cache, so later lookups find it.
                val issueInfoInCache = issueCache[issueIdentifier] ?: IssueInfo(issue).also {
                    issueCache.update(it)
                }
                // The returned issue takes its titleId from the cache entry rather than keeping
                // the parsed value.
                issue.titleId = issueInfoInCache.titleId
                    storageUtils.saveIssueToDisk(issueInfoInCache.identifier, responseString, issueInfoInCache)
            }
            // Returned whether or not it was saved; if parsing yielded null, nothing is cached or
            // saved and null becomes the result data.
            issue
        })
    }

    override fun requestArticleWithDocument(issueId: String,
                                            articleIds: Collection<Int>,
                                            returnData: Boolean): DataResult<List<Article>> {
        // Runs synchronously on the caller's thread, and the response is parsed into an article
        // list by ArticleListWithDocumentParser.
        return executeRequest(ApiRequest({ apiService.requestArticleWithDocument(issueId, articleIds, returnData) },
            ArticleListWithDocumentParser.INSTANCE))
    }

    override fun requestArticle(issueId: String, articleIds: Collection<Int>, returnData: Boolean)
        : DataResult<List<Article>> {
        // Same flow as requestArticleWithDocument, with ArticleListParser as the transform.
        return executeRequest(ApiRequest({ apiService.requestArticle(issueId, articleIds, returnData) }, ArticleListParser.INSTANCE))
    }

    override fun shareArticle(issueId: String, articleId: Int): DataResult<String> {
        // parseSharingLink posts the link on the event bus before returning it; a body without a
        // link field makes JSONObject throw, which executeRequest turns into a failure.
        return executeRequest(ApiRequest({ apiService.shareArticle(issueId, articleId) }) {
            successResponse -> parseSharingLink(successResponse)
        })
    }

    override fun shareSpread(spreadId: Int): DataResult<String> {
        // Same link parsing and event posting as shareArticle, for a spread id.
        return executeRequest(ApiRequest({ apiService.shareSpread(spreadId) }) {
            successResponse -> parseSharingLink(successResponse)
        })
    }

    override fun requestBundleToken(issueIdentifier: IssueIdentifier?, bundleId: String?, issueIsDownloaded: Boolean): DataResult<BundleResponse> {
        // With a null issueIdentifier, both title and issue ids are sent as null and only bundleId
        // identifies the bundle.
        return executeRequest(ApiRequest({ apiService.requestBundleToken(issueIdentifier?.getTitleId(), issueIdentifier?.getIssueId(), bundleId) }, BundleResponseParser.INSTANCE))
    }

    override fun requestTemplateInfo(identifier: IssueIdentifier, templateNames: List<String>, logCacheBehaviour: Boolean)
        : Single<DataResult<List<TemplateInfo>>> {
        // logCacheBehaviour ignored
        return restApi.requestTemplateInfo(identifier.titleId, CommaSeparatedList(templateNames))
            .map(TemplateInfoMapper(identifier, 19))
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    override fun requestIssueCollection(titleIds: List<Int>,
                                        limitCount: Int,
                                        offset: Int,
                                        updatedSince: LocalDate?,
                                        publishedUntil: LocalDate?)
        : Single<DataResult<IssueCollectionResult>> {
        // Title ids go as one CommaSeparatedList; limitCount and offset select the page of
        // results.
        return restApi.requestIssueCollection(CommaSeparatedList(titleIds), limitCount, offset, publishedUntil, updatedSince)
            .map(RestResponseMappers.ISSUE_COLLECTION)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    /**
     * titleIds may be null and is wrapped as is.
     */
    override fun requestCarouselIssues(titleIds: List<Int>?, numberOfDays: Int, startDay: Int, countIssuesPerTitle: Boolean)
        : Single<DataResult<List<IssueInfo>>> {
        return restApi.getCarouselIssues(CommaSeparatedList(titleIds), numberOfDays, startDay, countIssuesPerTitle)
            .map(RestDataMappers.CAROUSEL_ISSUES)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    override fun requestLatestIssues(titleId: Int, maxCount: Int): Single<DataResult<List<IssueInfo>>> {
        // Cold Single that sends the request on the io scheduler once subscribed.
        return restApi.requestLatestIssues(titleId, maxCount)
            .map(RestIssueMappers.LATEST_ISSUES)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    override fun requestIssues(titleId: Int, issueIds: List<String>): Single<DataResult<List<IssueInfo>>> {
        // Issue ids are wrapped in one CommaSeparatedList for a single request.
        return restApi.requestIssues(titleId, CommaSeparatedList(issueIds))
            .map(RestListMappers.ISSUES)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    override fun requestHistoricalIssues(titleId: Int,
                                            durations: List<Duration>,
                                            historicalKeepMonths: Int)
        : Single<DataResult<List<IssueInfo>>> {
        // Each domain Duration becomes a request-model Duration built from its offset alone, so no
        // other field of it reaches the request.
        val iosoDurations = durations.map { se.synenia.prenlyapi.api.model.request.Duration.offset(it.offset) }
        return restApi.getHistoricalIssues(titleId, iosoDurations)
            .map(RestListMappers.HISTORICAL_ISSUES)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    override fun transferFavorites(): Single<DataResult<TransferredFavorites>> {
        return restApi.transferFavorites()
            .map(RestDataMappers.TRANSFERRED_FAVORITES)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    override fun requestTitleGroups(allAvailableTitles: List<Title>?): DataResult<List<TitleGroup>> {
        // Runs synchronously; the raw title-group JSON is the input for both storage and parsing.
        return executeRequest(ApiRequest({ apiService.titleGroups }, { successResponse ->
            val sReferenceTitleGroupsJson = successResponse.data

            // Saved before parsing, so the JSON is stored even if parsing then throws and the call
            // returns a failure.
            storageUtils.saveTitleGroupList(sReferenceTitleGroupsJson)
            // Without a title list the groups are read on their own; with one they are read
            // against allAvailableTitles.
            if (allAvailableTitles == null) {
                TitleGroupUtil.readJsonListWithoutTitles(sReferenceTitleGroupsJson)
            } else {
                TitleGroupUtil.readJsonList(sReferenceTitleGroupsJson, allAvailableTitles)
            }
        }))
    }

    override fun requestTitles(params: TitlesRequestParams): Single<DataResult<List<Title>>> {
        // Only the preferred title id from params is sent.
        return restApi.requestTitles(params.getPreferredTitleId())
            .map(RestListMappers.TITLES)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    override fun requestInterstitialAds(titleId: Int): Single<DataResult<TitleInterstitialAd>> {
        // The mapper is given titleId, so the mapped result is built for the same title that was
        // requested.
        return restApi.getAllActiveAds(titleId)
            .map(InterstitialAdMapper(titleId))
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    /**
     * The return type is inferred from the chain: a Single of the mapped domain result, subscribed
     * on the io scheduler.
     */
    override fun addFavorites(titleId: Int) =
        restApi.addFavorites(titleId)
            .map(RestResponseMappers.ADD_FAVORITES)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())

    override fun removeFavorites(titleId: Int) =
        restApi.removeFavorites(titleId)
            .map(RestResultMappers.REMOVE_FAVORITES)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())

    override fun requestTitleTransferList(): Single<DataResult<FavoriteTransferList>> {
        // Same mapped, adapted and io-subscribed Single pattern as the other restApi calls.
        return restApi.requestTitleTransferList().map(RestIssueMappers.TITLE_TRANSFER_LIST).compose(DomainAdapter(eventBus, userManager, apiErrorHandler)).subscribeOn(Schedulers.io())
    }

    override fun checkAccess(issueId: String?): Single<DataResult<EmptyResponse>> {
        return restApi.checkAccess(issueId)
            .map(RestResponseMappers.CHECK_ACCESS)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    /**
     * The deviceInfo map is sent as is; the body is parsed by SupportCodeResponseParser.
     */
    override fun requestSupportCode(deviceInfo: Map<String, Any?>): DataResult<SupportCodeResponse> {
        return executeRequest(ApiRequest({ apiService.requestSupportCode(deviceInfo) }, SupportCodeResponseParser.INSTANCE))
    }

    override fun searchArchiveItems(enabledTitles: List<Int>,
                                    queryText: String,
                                    offset: Int,
                                    limit: Int,
                                    fromDate: LocalDate?,
                                    toDate: LocalDate?)
        : Single<DataResult<ArchiveSearchResult>> {
        // Nothing is sent until the returned Single is subscribed, and the search then runs on the
        // io scheduler.
        return restApi.searchArchiveItems(enabledTitles, queryText, limit, offset, fromDate, toDate)
            .map(RestListMappers.ARCHIVE_SEARCH)
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Blocks until user details return; UserDetailsMapper gets this repository and an integer
     * argument, and EmptyDomainAdapter produces the result.
     */
    override fun requestUserInfo(): ApiEmptyResponse = restApi.getUserDetails()
        .map(UserDetailsMapper(this, 23))
        .compose(EmptyDomainAdapter(eventBus, userManager, apiErrorHandler))
        .blockingGet()

    override fun validatePurchase(purchase: Purchase): ApiEmptyResponse {
        val request = ApiRequestWithEmptyResponse(
            {
                // Everything, including the resource id from storageUtils, is read inside the
                // lambda, so values are taken when the request runs, not when it is built.
                apiService.validatePurchase(
                    purchase.packageName,
                    purchase.skus,
                    purchase.purchaseToken,
                    storageUtils.resourceIdForPurchaseValidation())
            }, IgnoreResponseTransform.INSTANCE, null
        )
        // No retry on an invalid token, and the success body is ignored by
        // IgnoreResponseTransform.
        return executeEmptyRequest(request, false)
    }

    override fun requestCustomStrings(): DataResult<String> {
        // A stored copy is returned without any request, so the network is used only while nothing
        // is stored.
        val currentCustomContentResult = customContentStorage.customStrings
        if (currentCustomContentResult != null) {
            return DataResult.success(currentCustomContentResult)
        }
        val request = ApiRequest({ apiService.requestCustomStrings() }, { successResponse ->
            val customContent = successResponse.data
            // Saved before it is returned, so the next call is answered from customContentStorage.
            customContentStorage.saveCustomContent(customContent)
            customContent
        })
        return executeRequest(request)
    }

    override fun postRequest(request: Runnable) {
        // lazily create the shared executor
        if (Executor.instance == null) {
            synchronized(Executor::class.java) {
                // The second null check inside the lock stops a thread that waited on it from
                // replacing an Executor created in the meantime.
                if (Executor.instance == null) {
                    Executor.instance = Executor()
                }
            }
        }
        // Queued on the regular executor; postImmediateRequest uses immediateExecutor instead.
        Executor.instance.executor.submit(request)
    }

    override fun postImmediateRequest(request: Runnable) {
        // lazily create the shared executor
        if (Executor.instance == null) {
            synchronized(Executor::class.java) {
                if (Executor.instance == null) {
                    Executor.instance = Executor()
                }
            }
        }
        // Same lazy creation as postRequest, but the task goes to immediateExecutor.
        Executor.instance.immediateExecutor.submit(request)
    }

    /**
     * Blocks for the config. On InvalidAuthTokenError it logs out locally, notifies
     * apiErrorHandler and, if allowed, calls itself once with retry off, so at most two requests
     * are sent. Example: the first call gets an invalid token, so logout happens and it retries;
     * if the retry also gets an invalid token, logout and notification repeat and that second
     * failure is returned.
     */
    private fun requestAppConfig(shouldRetryOnInvalidToken: Boolean): DataResult<AppConfig> {
        val wrappedQuery = restApi.appConfiguration()
            .map(AppConfigMapper(this, 21))
            .compose(DomainAdapter(eventBus, userManager, apiErrorHandler))
        val result = wrappedQuery.blockingGet()
        if (result.indicatesSuccess()) {
            return result
        }
        val error = result.getError()
        if (error is HttpError.InvalidAuthTokenError) {
            userManager.logoutLocally(false)
            apiErrorHandler.apiTokenInvalid()
            if (shouldRetryOnInvalidToken) {
                return requestAppConfig(shouldRetryOnInvalidToken = false)
            }
        }
        // Only an unreachable server whose cause is FileNotFoundException posts the no-internet
        // event; any other failure is just returned.
        if (error is HttpError.ServerUnreachableError && error.cause is FileNotFoundException) {
            // this corresponds to old `ApiSession` error handling
            eventBus.postNoInternetConnection()
        }
        return result
    }

    // region private methods

    internal fun setupRxListeners() {
    }

    // region request handling

    private fun <T: Any?> executeRequest(request: ApiRequest<T>): DataResult<T> {
        // Runs the service call synchronously on the caller's thread; an Exception thrown by the
        // success transform is logged and becomes a failed result instead of propagating. Unlike
        // executeEmptyRequest, an invalid token never causes a retry here.
        val apiResponse = request.apiRequest()
        val apiError = apiResponse.error
        val result = if (apiResponse.error == null) {
            try {
                val parsedData = request.transformSuccessResponse.invoke(apiResponse)
                DataResult.success(parsedData)
            } catch (e: Exception) {
                Timber.e(e, "Error when transforming response")
                DataResult.failure(e)
            }
        } else {
            // Only the local logout happens here; apiErrorHandler is told through
            // handleErrorResponse below.
            if (apiError == ApiError.ApiTokenNotValid) {
                userManager.logoutLocally(false)
            }

            if (apiError is ApiError.ServerUnreachable && apiError.cause is FileNotFoundException) {
                // this corresponds to old `ApiSession` error handling
                eventBus.postNoInternetConnection()
            }
            handleErrorResponse(apiError)
            // The transport error is converted to the domain error that the failure carries.
            DataResult.failure(apiError.toDomainError())
        }
        return result
    }

    /**
     * Pairs a synchronous service call with the transform for its successful response; whatever
     * the transform returns becomes the DataResult data.
     */
    data class ApiRequest<T: Any?>(
        val apiRequest: () -> ApiResponse<String>,
        val transformSuccessResponse: (ApiResponse<String>) -> T)

    /**
     * Like ApiRequest, but the transform returns nothing, and the optional handler receives the
     * raw error on failure after the shared handling has run.
     */
    data class ApiRequestWithEmptyResponse(
        val apiRequest: () -> ApiResponse<String>,
        val transformSuccessResponse: (ApiResponse<String>) -> Unit,
        val errorResponseHandler: ((Throwable) -> Unit)?)

    /**
     * Runs the call synchronously; with retry allowed, an invalid token triggers a second call
     * with retry off.
     */
    private fun executeEmptyRequest(request: ApiRequestWithEmptyResponse, shouldRetryOnInvalidToken: Boolean): ApiEmptyResponse {
        val apiResponse = request.apiRequest()
        val result = if (apiResponse.error == null) {
            try {
                request.transformSuccessResponse.invoke(apiResponse)
                ApiEmptyResponse.success()
            } catch (e: Exception) {
                Timber.e(e, "Error when transforming response")
                ApiEmptyResponse.failure(e)
            }
        } else {
            if (apiResponse.error == ApiError.ApiTokenNotValid) {
                userManager.logoutLocally(false)
                if (shouldRetryOnInvalidToken) {
                    // The retry's result is returned directly, so this attempt skips
                    // handleErrorResponse and the error callback. Example: sendReport gets
                    // ApiTokenNotValid, logs out and retries; a second ApiTokenNotValid logs out
                    // again, calls apiTokenInvalid and returns that failure.
                    return executeEmptyRequest(request, shouldRetryOnInvalidToken = false)
                }
            }

            if (apiResponse.error is ApiError.ServerUnreachable) {
                // this corresponds to old `ApiSession` error handling
                if (apiResponse.error.cause is FileNotFoundException) {
                    eventBus.postNoInternetConnection()
                }
            }
            handleErrorResponse(apiResponse.error)
            // Runs after the shared handling, so a per-request reaction such as reverting a status
            // event comes last.
            request.errorResponseHandler?.invoke(apiResponse.error)
            ApiEmptyResponse.failure(apiResponse.error.toDomainError())
        }
        return result
    }

    private fun parseSharingLink(apiResponse: ApiResponse<String>): String {
        // Expects a JSON object body with a string link field.
        val jsonObject = JSONObject(apiResponse.data)
        val sharingLink = jsonObject.getString("link")
        // The link is posted as a side effect before it is returned to executeRequest.
        eventBus.postSharingUrl(sharingLink)
        return sharingLink
    }

    private fun shouldUpdateDownloadedIssue(issueIdentifier: IssueIdentifier, issue: Issue): Boolean {
        try {
            val existingIssue = storageUtils.loadIssueFromDisk(issueIdentifier)
            // True when nothing is stored, when the stored copy has no lastModified, or when the
            // values differ. Example: stored and new lastModified are equal, so it returns false
            // and the issue is not re-saved.
            return existingIssue == null || existingIssue.lastModified == null || issue.lastModified != existingIssue.lastModified
        } catch (e: Exception) {
            // Any exception while loading or comparing falls through to true, so a failed
            // comparison leads to saving.
            Timber.e(e, "could not compare last modified date")
        }
        return true
    }

    /**
     * This method handles responses that should affect other features too.
     */
    private fun handleErrorResponse(error: Throwable?) {
        // Null and throwables that are not ApiError become null here and trigger no handler.
        val apiError = error as? ApiError
        if (apiError == ApiError.ApiTokenNotValid) {
            apiErrorHandler.apiTokenInvalid()
        } else if (apiError is ApiError.PurchaseProductNotFound) {
            apiErrorHandler.purchaseProductNotFound(apiError.productId)
        } else if (apiError is ApiError.ResourceIdNotValid) {
            apiErrorHandler.purchaseResourceIdNotValid(apiError.resourceId)
        }
    }

    /**
     * Holds the single-instance creation; instance lives in the companion object.
     */
    internal class Factory {
        /**
         * Lazy singleton initialization considering the first argument as the effective one.
         */
        fun getInstance(issueCache: IssueCache,
                        storageUtils: StorageUtils,
                        apiErrorHandler: ApiErrorHandler,
                        userManager: UserManager,
                        eventBus: EventBus,
                        appInfo: AppInfo,
                        customContentStorage: CustomContentStorage,
                        apiServiceFactory: ApiServiceFactory,
                        sessionProvider: SessionProvider) =
            instance ?: synchronized(this) {
                // Once an instance exists, later calls return it and ignore all their arguments.
                // The second check under the lock keeps a waiting thread from building another
                // repository, and also stores the new instance in the volatile field.
                instance ?: ApiRepository(issueCache,
                    storageUtils,
                    apiErrorHandler,
                    eventBus,
                    appInfo,
                    customContentStorage,
                    apiServiceFactory,
                    userManager,
                    sessionProvider)
                    .also { instance = it }
            }
    }

    /**
     * init calls each method once; createRestApi receives the stored context token, or null when
     * there is none.
     */
    interface ApiServiceFactory {
        fun createRestApi(contextTokenInfo: ContextToken?): PrenlyRestApiImpl
        fun createApiService(): ApiService
    }

    companion object {
        /**
         * Set once by Factory and never reset here.
         */
        @Volatile
        private var instance: ApiRepository? = null
        /**
         * Shared Factory used to obtain the single repository.
         */
        val factory = Factory()
    }
}
