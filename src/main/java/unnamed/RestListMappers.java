/*
 * Adapts REST list and search answers to domain values as RxJava functions for ApiRepository. Each
 * constant wraps a shared dispatcher mapper, whose untyped result is cast to the declared domain
 * type.
 */
package unnamed;

import java.util.List;

import io.reactivex.functions.Function;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO;
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO;
import se.synenia.prenlyapi.api.model.IssueListTO;

/**
 * Mappers of REST answers to domain values, for ApiRepository.
 */
public final class RestListMappers {

    /**
     * Private so the holder of constants is never instantiated.
     */
    private RestListMappers() {
    }

    /**
     * The cast is unchecked, so a list with wrong element types is only noticed when an element is
     * read.
     */
    @SuppressWarnings("unchecked")
    public static final Function<IssueListTO, List<IssueInfo>> ISSUES =
            issueList -> (List<IssueInfo>) DispatchFunction.ISSUE_LIST_MAPPER.map(issueList);

    /**
     * Delegates to the same ISSUE_LIST_MAPPER as ISSUES, so both constants map an issue list
     * identically.
     */
    @SuppressWarnings("unchecked")
    public static final Function<IssueListTO, List<IssueInfo>> HISTORICAL_ISSUES =
            issueList -> (List<IssueInfo>) DispatchFunction.ISSUE_LIST_MAPPER.map(issueList);

    /**
     * Here, too, the cast is unchecked, so wrong element types in the titles list fail only when
     * an element is used.
     */
    @SuppressWarnings("unchecked")
    public static final Function<AvailableTitlesListResponseTO, List<Title>> TITLES =
            titles -> (List<Title>) TypedDispatcher.AVAILABLE_TITLES_MAPPER.apply(titles);

    /**
     * A plain cast to a non-generic type, so no warning is suppressed; a result of another type
     * throws ClassCastException here.
     */
    public static final Function<ArchiveSearchResultTO, ArchiveSearchResult> ARCHIVE_SEARCH =
            searchResult -> (ArchiveSearchResult) TypedDispatcher.ARCHIVE_SEARCH_MAPPER.apply(searchResult);
}
