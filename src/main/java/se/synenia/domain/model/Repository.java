/*
 * Declares every server call the app makes: login and token exchange, push registration, app
 * configuration, issues, articles, sharing, titles and favourites, archive search, purchases and
 * support codes. Each call returns a DataResult, an ApiEmptyResponse, a Single of a DataResult, or
 * nothing at all. Three calls return nothing: clearContextTokenData, postRequest and
 * postImmediateRequest.
 */
package se.synenia.domain.model;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import org.joda.time.LocalDate;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.net.jsonrpc.TitlesRequestParams;
import se.synenia.media.reader.api.rest.response.EmptyResponse;

/**
 * The app's access to the content server. Calls returning a result directly block the calling
 * thread; the Single ones run when subscribed. Written in Java so that Kotlin callers see the
 * results' data with platform nullability.
 */
public interface Repository {
    ApiEmptyResponse getTokenByAuthorizationCode(String authorizationCode, String redirectUri);
    ApiEmptyResponse getTokenByAccessToken(String accessToken, String refreshToken, long expiryTimestamp);
    ApiEmptyResponse authenticate(String username, String password, boolean shouldRemember);
    ApiEmptyResponse registerPush();
    ApiEmptyResponse unregisterPush();
    ApiEmptyResponse registerSilentPush(List<Integer> titleIds);
    ApiEmptyResponse unregisterSilentPush();
    ApiEmptyResponse updateAccessToken(String accessToken, long expiryTimestamp);
    ApiEmptyResponse userTokenValid();
    /**
     * Returns nothing, so there is no result to check. Whether context tokens are used at all
     * comes from the ContextToken in AppConfig.
     */
    void clearContextTokenData();
    ApiEmptyResponse sendReport(String firebaseInstanceId);
    Single<DataResult<EmptyResponse>> logout();
    DataResult<AppConfig> requestAppConfiguration();
    Single<DataResult<IssueMetaData>> requestIssueMetadata(IssueIdentifier issueIdentifier);
    /**
     * Blocks until done. The Issue it wraps holds articles and insert-issue ids, while its
     * insertedIssues list stays empty until the caller sets it.
     */
    DataResult<Issue> requestIssue(IssueIdentifier issueIdentifier, boolean includes);
    /**
     * articleIds can be any Collection, so either a set or a list of ids works. Fetched documents
     * can be kept on an Issue through keepDocuments.
     */
    DataResult<List<Article>> requestArticleWithDocument(String issueId, Collection<Integer> articleIds, boolean returnData);
    DataResult<List<Article>> requestArticle(String issueId, Collection<Integer> articleIds, boolean returnData);
    DataResult<String> shareArticle(String issueId, int articleId);
    DataResult<String> shareSpread(int spreadId);
    DataResult<BundleResponse> requestBundleToken(IssueIdentifier issueIdentifier, String bundleId, boolean issueIsDownloaded);
    Single<DataResult<List<TemplateInfo>>> requestTemplateInfo(IssueIdentifier identifier, List<String> templateNames, boolean logCacheBehaviour);
    /**
     * Returns one page: limitCount issues starting at offset, with totalCount counting every
     * match. With limitCount 20, offset 40 and totalCount 50, at most 10 issues come back and no
     * later page remains.
     */
    Single<DataResult<IssueCollectionResult>> requestIssueCollection(List<Integer> titleIds, int limitCount, int offset, LocalDate updatedSince, LocalDate publishedUntil);
    Single<DataResult<List<IssueInfo>>> requestCarouselIssues(List<Integer> titleIds, int numberOfDays, int startDay, boolean countIssuesPerTitle);
    Single<DataResult<List<IssueInfo>>> requestLatestIssues(int titleId, int maxCount);
    Single<DataResult<List<IssueInfo>>> requestIssues(int titleId, List<String> issueIds);
    Single<DataResult<List<IssueInfo>>> requestHistoricalIssues(int titleId, List<Duration> durations, int historicalKeepMonths);
    Single<DataResult<TransferredFavorites>> transferFavorites();
    /**
     * Unlike requestTitles, this call blocks, and it groups the titles that the caller passes in.
     */
    DataResult<List<TitleGroup>> requestTitleGroups(List<Title> allAvailableTitles);
    Single<DataResult<List<Title>>> requestTitles(TitlesRequestParams params);
    Single<DataResult<TitleInterstitialAd>> requestInterstitialAds(int titleId);
    Single<DataResult<EmptyResponse>> addFavorites(int titleId);
    Single<DataResult<EmptyResponse>> removeFavorites(int titleId);
    Single<DataResult<FavoriteTransferList>> requestTitleTransferList();
    Single<DataResult<EmptyResponse>> checkAccess(String passKey);
    DataResult<SupportCodeResponse> requestSupportCode(Map<String, Object> deviceInfo);
    Single<DataResult<ArchiveSearchResult>> searchArchiveItems(List<Integer> enabledTitles, String queryText, int offset, int limit, LocalDate fromDate, LocalDate toDate);
    ApiEmptyResponse requestUserInfo();
    ApiEmptyResponse validatePurchase(Purchase purchase);
    DataResult<String> requestCustomStrings();
    /**
     * Both calls take a Runnable and return nothing, so any result has to come back through the
     * Runnable itself.
     */
    void postRequest(Runnable request);
    void postImmediateRequest(Runnable request);
}
