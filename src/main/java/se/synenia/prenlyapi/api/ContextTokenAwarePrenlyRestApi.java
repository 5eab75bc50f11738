/*
 * Declares the Retrofit endpoints for issues, articles, titles, ads and templates, each returning
 * an RxJava Single. The factory binds this interface in two ways. The cached binding points at the
 * context-token API URL, with context-token headers and a 401 authenticator. The non-cached
 * binding points at the base REST URL, with client headers.
 */
package se.synenia.prenlyapi.api;

import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO;
import se.synenia.prenlyapi.api.model.GetArticleTO;
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO;
import se.synenia.prenlyapi.api.model.TemplateResponseTO;
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList;
import se.synenia.prenlyapi.api.model.request.Duration;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ContextTokenAwarePrenlyRestApi {

    /**
     * Paths are relative and have no leading slash, so they resolve under the base URL's
     * "/api/native-reader/v1/" prefix.
     */
    @GET("issues/{issueId}/articles")
    Single<GetArticleTO> getArticles(@Path("issueId") int issueId);

    /**
     * Retrofit turns the list into query text with its own string conversion, so its format
     * decides how the issue ids appear in the URL.
     */
    @GET("titles/{titleId}/issues")
    Single<IssueListTO> getIssuesLatest(
            @Path("titleId") int titleId,
            @Query("issue_ids") CommaSeparatedList<String> issueIds
    );

    /**
     * Retrofit leaves out a query parameter whose value is null. A null limit, offset or date is
     * therefore simply not sent, and the server's default applies.
     */
    @GET("issues/collection")
    Single<IssueListTO> getIssueCollection(
            @Query("title_ids") CommaSeparatedList<Integer> titleIds,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("from_date") String fromDate,
            @Query("to_date") String toDate
    );

    @GET("issues/carousel")
    Single<IssueListTO> getCarouselIssues(
            @Query("title_ids") CommaSeparatedList<Integer> titleIds,
            @Query("number_of_days") int numberOfDays,
            @Query("start_day") int startDay,
            @Query("count_issues_per_title") boolean countIssuesPerTitle
    );

    @GET("titles/{titleId}/issues/latest")
    Single<IssueListTO> getLatestIssues(
            @Path("titleId") int titleId,
            @Query("limit") int issueCount
    );

    @GET("titles/{titleId}/issues/backflashes")
    Single<IssueListTO> getHistoricalIssues(
            @Path("titleId") int titleId,
            @Query("duration_offsets") CommaSeparatedList<Duration> durationOffsets
    );

    /**
     * The issue id is a String here, while getArticles takes an int for the same path segment.
     */
    @GET("issues/{issueId}/meta")
    Single<IssueMetaDataResponseTO> getIssueMeta(@Path("issueId") String issueId);


    @GET("titles")
    Single<AvailableTitlesListResponseTO> getTitles(@Query("user_preferred_title_id") Integer userPreferredTitleId);

    @GET("titles/{titleId}/interstitial-ads")
    Single<InterstitialAdsResponseTO> getAllActiveAds(@Path("titleId") int titleId);


    @GET("titles/{titleId}/templates")
    Single<TemplateResponseTO> getTemplate(@Path("titleId") int titleId, @Query("template_names") CommaSeparatedList<String> templateNames);
}
