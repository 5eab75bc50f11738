package se.synenia.media.reader.job;

import se.synenia.domain.model.BundleResponse;
import se.synenia.domain.model.HttpError;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.utils.RepositoryFactory;

import timber.log.Timber;

/**
 * Asks the server for the token of an issue bundle, telling it whether the issue is already
 * downloaded. A failure is reported through this job's fail strategy.
 */
public class DownloadIssueBundleJob implements Runnable {

    private final IssueIdentifier issueIdentifier;
    private final String bundleId;
    private final FailStrategy failStrategy = code -> handleResult(this, code);
    private volatile BundleResponse bundleResponse = null;

    public DownloadIssueBundleJob(IssueIdentifier issueIdentifier, String bundleId) {
        this.issueIdentifier = issueIdentifier;
        this.bundleId = bundleId;
    }

    /**
     * Whether the issue is among the downloaded ones.
     */
    public static boolean isIssueDownloaded(IssueIdentifier issueIdentifier) {
        IssueInfo info = IssueInfoCache.get(issueIdentifier);
        return info != null && info.isAvailableOffline();
    }

    public static void handleResult(DownloadIssueBundleJob job, int code) {
        Timber.w("Bundle %s of issue %s not fetched: %d", job.bundleId,
                job.issueIdentifier == null ? null : job.issueIdentifier.getIssueId(), code);
    }

    /**
     * Null until the token has been fetched.
     */
    public BundleResponse getBundleResponse() {
        return bundleResponse;
    }

    @Override
    public void run() {
        boolean downloaded = issueIdentifier != null && isIssueDownloaded(issueIdentifier);
        DataResult<BundleResponse> result = RepositoryFactory.INSTANCE.obtainRepo()
                .requestBundleToken(issueIdentifier, bundleId, downloaded);
        if (result.indicatesSuccess()) {
            bundleResponse = result.data;
        } else {
            failStrategy.invoke(result.error instanceof HttpError.ServerUnreachableError
                    ? FailStrategy.NO_CONNECTION : FailStrategy.REQUEST_FAILED);
        }
    }
}
