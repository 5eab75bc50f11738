package se.synenia.media.reader.screens.archive.datasource.issue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.issuemanager.query.IssueQuery;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.datasource.issue.api.IssueDataApiImpl;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;

/**
 * Pages through the issues of the selected titles, newest first as the server sends them.
 */
public class IssueDataSource extends PagingDataSource<SearchSourceItem> {
    public static final int PAGE_SIZE = 20;
    private static final AtomicLong REQUEST_IDS = new AtomicLong();

    private final IssueDataApiImpl api;
    private final IssueQuery query;
    // Assigned on the first requestId() call, which PagingDataSource makes before this
    // constructor runs; no initializer, so the value is kept.
    private long requestId;

    public IssueDataSource(IssueDataApiImpl api, IssueQuery query) {
        super(query.getLimit() != null ? query.getLimit() : PAGE_SIZE);
        this.api = api;
        this.query = query;
    }

    @Override
    public void loadPage(int offset, LoadPageCallback<SearchSourceItem> callback) {
        api.requestIssues(query, offset, pageSize).subscribe(result -> {
            if (result.indicatesSuccess()) {
                IssueCollectionResult collection = result.getData();
                List<SearchSourceItem> items = new ArrayList<>();
                for (IssueInfo issue : collection.getIssues()) {
                    items.add(SearchSourceItem.fromIssue(issue));
                }
                callback.onResult(collection.getTotalCount(), items);
            } else {
                callback.onError(result.getError());
            }
        }, callback::onError);
    }

    @Override
    public long requestId() {
        if (requestId == 0) {
            requestId = nextRequestId();
        }
        return requestId;
    }

    /**
     * One sequence for issue listings and searches, so no two pagers share a request id.
     */
    public static long nextRequestId() {
        return REQUEST_IDS.incrementAndGet();
    }
}
