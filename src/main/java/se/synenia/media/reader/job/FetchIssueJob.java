/*
 * Makes one repository request for the identified issue and hands its result to deliver(), so a
 * success, an invalid-token restart and the failure codes are handled as in the other issue-fetch
 * tasks.
 */
package se.synenia.media.reader.job;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Fetches the issue JSON, which the repository also stores on disk, and hands on the parsed issue.
 */
public class FetchIssueJob extends IssueFetchTask<Issue> {

    private final IssueIdentifier issueIdentifier;

    public FetchIssueJob(IssueIdentifier issueIdentifier, IssueProgressRecord progressRecord, Runnable restart,
                         SuccessStrategy<Issue> successStrategy, FailStrategy failStrategy, boolean backgroundCall) {
        super(progressRecord, restart, successStrategy, failStrategy, backgroundCall);
        this.issueIdentifier = issueIdentifier;
    }

    @Override
    public void run() {
        // The repository returns the result directly, so run() blocks until the answer arrives.
        deliver(RepositoryFactory.INSTANCE.obtainRepo().requestIssue(issueIdentifier, true));
    }
}
