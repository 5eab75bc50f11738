package se.synenia.prenlyapi.api;

import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO;
import se.synenia.prenlyapi.api.model.GetArticleTO;
import se.synenia.prenlyapi.api.model.InterstitialAdsResponseTO;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO;
import se.synenia.prenlyapi.api.model.TemplateResponseTO;
import se.synenia.prenlyapi.api.model.request.CommaSeparatedList;
import se.synenia.prenlyapi.api.model.request.Duration;

import unnamed.AsyncValue;
import unnamed.GetEndpoint;
import unnamed.PathValue;
import unnamed.QueryValue;

/**
 * Content endpoints. createCachedApi builds a client for these that adds the context token header;
 * createNonCachedRestApi adds client headers instead.
 */
public interface ContextTokenAwarePrenlyRestApi {

    @GetEndpoint("issues/{issueId}/articles")
    AsyncValue<GetArticleTO> getArticles(@PathValue("issueId") int issueId);

    /**
     * This calls the plain issues list filtered by issue_ids, not the "latest" path;
     * getLatestIssues is the one that calls "issues/latest".
     */
    @GetEndpoint("titles/{titleId}/issues")
    AsyncValue<IssueListTO> getIssuesLatest(
            @PathValue("titleId") int titleId,
            @QueryValue("issue_ids") CommaSeparatedList<String> issueIds
    );

    /**
     * Paging and date bounds are boxed, so callers may pass null here, unlike the int limit/offset
     * in getSearchIssues.
     */
    @GetEndpoint("issues/collection")
    AsyncValue<IssueListTO> getIssueCollection(
            @QueryValue("title_ids") CommaSeparatedList<Integer> titleIds,
            @QueryValue("limit") Integer limit,
            @QueryValue("offset") Integer offset,
            @QueryValue("from_date") String fromDate,
            @QueryValue("to_date") String toDate
    );

    @GetEndpoint("issues/carousel")
    AsyncValue<IssueListTO> getCarouselIssues(
            @QueryValue("title_ids") CommaSeparatedList<Integer> titleIds,
            @QueryValue("number_of_days") int numberOfDays,
            @QueryValue("start_day") int startDay,
            @QueryValue("count_issues_per_title") boolean countIssuesPerTitle
    );

    /**
     * issueCount is sent as the "limit" query parameter.
     */
    @GetEndpoint("titles/{titleId}/issues/latest")
    AsyncValue<IssueListTO> getLatestIssues(
            @PathValue("titleId") int titleId,
            @QueryValue("limit") int issueCount
    );

    /**
     * Each Duration in the list becomes one comma-separated entry of duration_offsets.
     */
    @GetEndpoint("titles/{titleId}/issues/backflashes")
    AsyncValue<IssueListTO> getHistoricalIssues(
            @PathValue("titleId") int titleId,
            @QueryValue("duration_offsets") CommaSeparatedList<Duration> durationOffsets
    );

    /**
     * issueId is a String here, while getArticles takes an int for the same path segment.
     */
    @GetEndpoint("issues/{issueId}/meta")
    AsyncValue<IssueMetaDataResponseTO> getIssueMeta(@PathValue("issueId") String issueId);


    /**
     * The preferred title id is boxed and may be null.
     */
    @GetEndpoint("titles")
    AsyncValue<AvailableTitlesListResponseTO> getTitles(@QueryValue("user_preferred_title_id") Integer userPreferredTitleId);

    @GetEndpoint("titles/{titleId}/interstitial-ads")
    AsyncValue<InterstitialAdsResponseTO> getAllActiveAds(@PathValue("titleId") int titleId);


    /**
     * The parameter is named title but binds to the {titleId} path segment.
     */
    @GetEndpoint("titles/{titleId}/templates")
    AsyncValue<TemplateResponseTO> getTemplate(@PathValue("titleId") int title, @QueryValue("template_names") CommaSeparatedList<String> templateNames);
}
