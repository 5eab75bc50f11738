/*
 * Turns an IssueQuery plus a page offset and limit into one issue-collection request on the issue
 * manager, and returns the manager's wrapped result as a Single.
 */
package se.synenia.media.reader.screens.archive.datasource.issue.api;

import java.util.ArrayList;

import io.reactivex.Single;

import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.IssueQuery;

/**
 * Fetches one page of the issues an {@link IssueQuery} selects from the server.
 */
public class IssueDataApiImpl {
    private final PrenlyIssueManager issueManager;

    public IssueDataApiImpl(PrenlyIssueManager issueManager) {
        this.issueManager = issueManager;
    }

    public Single<DataResult<IssueCollectionResult>> requestIssues(IssueQuery query, int offset, int limit) {
        // Limit is passed ahead of offset here, the reverse of this method's own parameter order,
        // so keep that order when editing the call; the title ids go in as a fresh ArrayList.
        return issueManager.requestIssueCollection(new ArrayList<>(query.getTitleIds()), limit, offset,
                query.getFromDate(), query.getToDate());
    }
}
