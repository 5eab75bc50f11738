/*
 * Receives download callbacks from the issue manager and issue-update events from the event bus
 * for one DownloadViewHelper. It turns them into changes of the helper's issueInfo and downloading
 * fields, followed by a refresh. It reads and writes those package-private fields directly, so the
 * two classes share that state. applyIssueInfo must run first: it sets the followed issue and
 * registers on the event bus, and release unregisters.
 */
package se.synenia.media.reader.widget.startpage;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.thread.EventBus;

/**
 * Follows the download and the stored state of the issue a DownloadViewHelper shows, and hands the
 * changes to the helper on the main thread.
 */
public class DownloadStateListener implements IssueManager.DownloadIssueCallback {

    private final DownloadViewHelper helper;

    DownloadStateListener(DownloadViewHelper helper) {
        this.helper = helper;
    }

    /**
     * Shows another issue; from now on only its changes are followed.
     */
    public static void applyIssueInfo(DownloadStateListener listener, IssueInfo issueInfo) {
        // The flag is cleared on every switch, so a newly shown issue starts with its button
        // rather than the progress bar.
        listener.helper.issueInfo = issueInfo;
        listener.helper.downloading = false;
        // The check keeps a helper that is given another issue from being registered a second
        // time.
        if (!EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().register(listener);
        }
        refreshView(listener);
    }

    /**
     * The stored state of the shown issue changed (downloaded, removed).
     */
    public static void updateIssueInfo(DownloadStateListener listener, IssueInfo issueInfo) {
        IssueInfo shown = listener.helper.issueInfo;
        // Events may name any issue. Only one whose identifier equals the shown issue's is
        // applied, and nothing is applied before an issue is shown.
        if (shown == null || !shown.getIdentifier().equals(issueInfo.getIdentifier())) {
            return;
        }
        listener.helper.issueInfo = issueInfo;
        listener.helper.downloading = false;
        refreshView(listener);
    }

    public static void refreshView(DownloadStateListener listener) {
        listener.helper.refresh();
    }

    void release() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(IssueUpdatedEvent event) {
        Dispatch.async.main(new IssueInfoRunnable(this, event.issueInfo, 0));
    }

    @Override
    public void onAccessDenied() {
        onDownloadStopped();
    }

    @Override
    public void onDownloaded(IssueIdentifier[] issueIdentifiers) {
        // Only the first identifier is looked up. If the cache has no entry for it, the download
        // is treated as stopped, so the progress bar still goes away.
        IssueInfo issueInfo = IssueInfoCache.get(issueIdentifiers[0]);
        if (issueInfo != null) {
            Dispatch.async.main(new IssueInfoRunnable(this, issueInfo, 0));
        } else {
            onDownloadStopped();
        }
    }

    @Override
    public void onFail(Throwable exception) {
        onDownloadStopped();
    }

    @Override
    public void onDownloadProgress(int percentage) {
        Dispatch.async.main(new ViewActionRunnable(this, 0));
    }

    @Override
    public void onDownloadStarted() {
        Dispatch.async.main(new ViewActionRunnable(this, 0));
    }

    private void onDownloadStopped() {
        // Access denied, a failure and a missing cache entry all end here. The flag is reset and
        // the views refreshed together in one task posted through Dispatch, so both happen on the
        // same thread.
        Dispatch.async.main(() -> {
            helper.downloading = false;
            refreshView(this);
        });
    }
}
