/*
 * Feeds archive text-search hits to the shared paging base class. Each call to loadPage asks the
 * network API for one slice, wraps every hit as a SearchSourceItem, and reports the server's total
 * hit count or the failure through the callback. The request id is drawn lazily from the same
 * counter the issue listing uses.
 */
package se.synenia.media.reader.screens.archive.datasource.search;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.archive.ArchiveSearchEntry;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.datasource.issue.IssueDataSource;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.media.reader.screens.archive.datasource.search.api.SearchDataNetworkApi;

/**
 * Pages through the hits of an archive text search; the total is the server's hit count.
 */
public class SearchDataSource extends PagingDataSource<SearchSourceItem> {
    public static final int PAGE_SIZE = 20;

    private final SearchDataNetworkApi api;
    private final SearchQuery query;
    // Assigned on the first requestId() call, which PagingDataSource makes before this
    // constructor runs; no initializer, so the value is kept.
    private long requestId;

    public SearchDataSource(SearchDataNetworkApi api, SearchQuery query) {
        // The page size is always PAGE_SIZE; unlike the issue source, no limit from the query
        // overrides it.
        super(PAGE_SIZE);
        this.api = api;
        this.query = query;
    }

    @Override
    public void loadPage(int offset, LoadPageCallback<SearchSourceItem> callback) {
        // A DataResult that does not indicate success and an error raised by the Single both end
        // in callback.onError, so the pager sees a single error path.
        api.search(query, offset, pageSize).subscribe(result -> {
            if (result.indicatesSuccess()) {
                ArchiveSearchResult searchResult = result.getData();
                List<SearchSourceItem> items = new ArrayList<>();
                for (ArchiveSearchEntry entry : searchResult.getResults()) {
                    items.add(SearchSourceItem.fromSearchEntry(entry));
                }
                callback.onResult(searchResult.getTotalCount(), items);
            } else {
                callback.onError(result.getError());
            }
        }, callback::onError);
    }

    @Override
    public long requestId() {
        // Zero means no id has been assigned yet; the shared counter uses incrementAndGet from
        // zero, so the first id it hands out is 1 and a real id is never 0.
        if (requestId == 0) {
            requestId = IssueDataSource.nextRequestId();
        }
        return requestId;
    }
}
