package se.synenia.media.reader.job;

import io.reactivex.Single;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Base of the jobs that fetch one issue: its identifier, its progress record, the outcome and the
 * way its tasks report a failure.
 */
public abstract class FetchIssueBase extends Job {

    private final IssueIdentifier issueIdentifier;
    private final Runnable hideProgress;
    private final IssueProgressRecord progressRecord;
    private FailStrategy failStrategy = null;
    private volatile boolean success = false;

    public FetchIssueBase(IssueIdentifier issueIdentifier, Runnable hideProgress) {
        this.issueIdentifier = issueIdentifier;
        this.hideProgress = hideProgress;
        this.progressRecord = new IssueProgressRecord(issueIdentifier);
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    public IssueProgressRecord getProgressRecord() {
        return progressRecord;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * The strategy of createFailStrategy(), made once. A failure first hides the progress bar on
     * the main thread.
     */
    public synchronized FailStrategy getFailStrategy() {
        if (failStrategy == null) {
            final FailStrategy strategy = createFailStrategy();
            failStrategy = code -> {
                Dispatch.async.main(hideProgress);
                strategy.invoke(code);
            };
        }
        return failStrategy;
    }

    public abstract FailStrategy createFailStrategy();

    /**
     * Asks the server whether the user may read the issue. Emits false for any failed answer,
     * including one that never reached the server.
     */
    public Single<Boolean> checkAccessForIssue() {
        return RepositoryFactory.INSTANCE.obtainRepo().checkAccess(issueIdentifier.getIssueId())
                .map(DataResult::indicatesSuccess);
    }
}
