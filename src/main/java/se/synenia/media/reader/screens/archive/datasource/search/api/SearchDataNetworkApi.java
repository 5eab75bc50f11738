/*
 * Turns a SearchQuery plus a page offset and limit into one archive search on the issue manager,
 * and returns the wrapped server result as a Single.
 */
package se.synenia.media.reader.screens.archive.datasource.search.api;

import java.util.ArrayList;

import io.reactivex.Single;

import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.SearchQuery;

/**
 * Runs one page of an archive text search on the server.
 */
public class SearchDataNetworkApi {
    private final PrenlyIssueManager issueManager;

    public SearchDataNetworkApi(PrenlyIssueManager issueManager) {
        this.issueManager = issueManager;
    }

    public Single<DataResult<ArchiveSearchResult>> search(SearchQuery query, int offset, int limit) {
        // Offset is passed before limit here, the opposite order from the issue-collection
        // request; the title ids are handed over as a fresh ArrayList.
        return issueManager.searchArchiveItems(new ArrayList<>(query.getTitleIds()), query.getQuery(), offset, limit,
                query.getFromDate(), query.getToDate());
    }
}
