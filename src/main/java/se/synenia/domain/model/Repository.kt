package se.synenia.domain.model

import io.reactivex.Single
import org.joda.time.LocalDate
import se.synenia.domain.model.archive.ArchiveSearchResult
import se.synenia.domain.model.net.ApiEmptyResponse
import se.synenia.domain.model.net.DataResult
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams
import se.synenia.media.reader.api.rest.response.EmptyResponse

/**
 * The app's access to the content server. Calls returning a result directly block the calling
 * thread; the Single ones run when subscribed.
 */
interface Repository {
    fun getTokenByAuthorizationCode(authorizationCode: String, magicTokenSignature: String?): ApiEmptyResponse
    fun getTokenByAccessToken(accessToken: String, refreshToken: String, expiryTimestamp: Long): ApiEmptyResponse
    fun authenticate(username: String, password: String, shouldRemember: Boolean): ApiEmptyResponse
    fun registerPush(): ApiEmptyResponse
    fun unregisterPush(): ApiEmptyResponse
    fun registerSilentPush(titleIds: List<Int>): ApiEmptyResponse
    fun unregisterSilentPush(): ApiEmptyResponse
    fun updateAccessToken(accessToken: String, expiryTimestamp: Long): ApiEmptyResponse
    fun userTokenValid(): ApiEmptyResponse
    fun clearContextTokenData()
    fun sendReport(firebaseInstanceId: String): ApiEmptyResponse
    fun logout(): Single<DataResult<EmptyResponse>>
    fun requestAppConfiguration(): DataResult<AppConfig>
    fun requestIssueMetadata(issueIdentifier: IssueIdentifier): Single<DataResult<IssueMetaData>>
    fun requestIssue(issueIdentifier: IssueIdentifier, includes: Boolean): DataResult<Issue>
    fun requestArticleWithDocument(issueId: String, articleIds: Collection<Int>, returnData: Boolean): DataResult<List<Article>>
    fun requestArticle(issueId: String, articleIds: Collection<Int>, returnData: Boolean): DataResult<List<Article>>
    fun shareArticle(issueId: String, articleId: Int): DataResult<String>
    fun shareSpread(issueId: Int): DataResult<String>
    fun requestBundleToken(issueIdentifier: IssueIdentifier?, bundleId: String?, issueIsDownloaded: Boolean): DataResult<BundleResponse>
    fun requestTemplateInfo(identifier: IssueIdentifier, templateNames: List<String>, logCacheBehaviour: Boolean): Single<DataResult<List<TemplateInfo>>>
    fun requestIssueCollection(titleIds: List<Int>, limitCount: Int, offset: Int, updatedSince: LocalDate?,
                               publishedUntil: LocalDate?): Single<DataResult<IssueCollectionResult>>
    fun requestCarouselIssues(excludedIssueIds: List<Int>?, minCount: Int, maxCount: Int, logCacheBehaviour: Boolean): Single<DataResult<List<IssueInfo>>>
    fun requestLatestIssues(daysSpan: Int, maxCount: Int): Single<DataResult<List<IssueInfo>>>
    fun requestIssues(titleId: Int, issueIds: List<String>): Single<DataResult<List<IssueInfo>>>
    fun requestHistoricalIssues(numberOfIssues: Int, durations: List<Duration>, historicalKeepMonths: Int): Single<DataResult<List<IssueInfo>>>
    fun transferFavorites(): Single<DataResult<TransferredFavorites>>
    fun requestTitleGroups(allAvailableTitles: List<Title>?): DataResult<List<TitleGroup>>
    fun requestTitles(params: TitlesRequestParams): Single<DataResult<List<Title>>>
    fun requestInterstitialAds(titleId: Int): Single<DataResult<TitleInterstitialAd>>
    fun addFavorites(titleId: Int): Single<DataResult<EmptyResponse>>
    fun removeFavorites(titleId: Int): Single<DataResult<EmptyResponse>>
    fun requestTitleTransferList(): Single<DataResult<FavoriteTransferList>>
    fun checkAccess(passKey: String?): Single<DataResult<EmptyResponse>>
    fun requestSupportCode(deviceInfo: Map<String, Any?>): DataResult<SupportCodeResponse>
    fun searchArchiveItems(enabledTitles: List<Int>, queryText: String, offset: Int, limit: Int, fromDate: LocalDate?,
                           toDate: LocalDate?): Single<DataResult<ArchiveSearchResult>>
    fun requestUserInfo(): ApiEmptyResponse
    fun validatePurchase(purchase: Purchase): ApiEmptyResponse
    fun requestCustomStrings(): DataResult<String>
    fun postRequest(request: Runnable)
    fun postImmediateRequest(request: Runnable)
}
