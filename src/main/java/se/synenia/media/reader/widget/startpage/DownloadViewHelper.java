/*
 * Drives a download button and a progress bar for one issue. refresh derives both views'
 * visibility, icon and description from issueInfo and downloading, and a click either starts a
 * download or posts a removal request. Those two fields are package-private because the
 * DownloadStateListener writes them and then calls refresh. setIssueInfo must come before clicks
 * do anything, and release should be called when the views go away so the listener leaves the
 * event bus.
 */
package se.synenia.media.reader.widget.startpage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.R;
import se.synenia.media.reader.event.StartPageAskRemoveIssueEvent;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.thread.EventBus;

/**
 * The download button of an issue on the start page: it downloads the issue, shows progress while
 * it runs, and for a downloaded issue asks the start page to offer removing it.
 */
public class DownloadViewHelper {

    private final ImageView button;
    private final ProgressBar progress;
    private final IssueManager issueManager = PrenlyIssueManager.getInstance();
    /**
     * Created together with this helper, so the listener always updates these same views.
     */
    private final DownloadStateListener listener = new DownloadStateListener(this);

    IssueInfo issueInfo;
    boolean downloading = false;

    public DownloadViewHelper(ImageView button, ProgressBar progress) {
        this.button = button;
        this.progress = progress;
        button.setOnClickListener(v -> onClick());
    }

    public void setIssueInfo(IssueInfo issueInfo) {
        DownloadStateListener.applyIssueInfo(listener, issueInfo);
    }

    /**
     * Stops following the issue's changes.
     */
    public void release() {
        listener.release();
    }

    void refresh() {
        // With no issue bound, both views are hidden, so a reused view shows no stale button.
        if (issueInfo == null) {
            button.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            return;
        }
        // Exactly one of the two views is visible: the progress bar while downloading, otherwise
        // the button.
        progress.setVisibility(downloading ? View.VISIBLE : View.GONE);
        button.setVisibility(downloading ? View.GONE : View.VISIBLE);
        boolean downloaded = issueInfo.isAvailableOffline();
        // A downloaded issue shows the delete icon and description; any other issue shows the
        // download icon.
        button.setImageResource(downloaded ? R.drawable.ic_start_page_issue_delete : R.drawable.ic_start_page_issue_download);
        button.setContentDescription(button.getContext().getString(
                downloaded ? R.string.start_page_remove_download : R.string.start_page_download));
    }

    private void onClick() {
        // Clicks during a download are ignored, so this helper never asks for the same issue
        // twice.
        if (issueInfo == null || downloading) {
            return;
        }
        if (issueInfo.isAvailableOffline()) {
            // Removal is not done here; the event leaves it to the start page to ask first.
            EventBus.getDefault().post(new StartPageAskRemoveIssueEvent(issueInfo));
        } else {
            // The flag and refresh come before the request so the progress bar shows at once, even
            // if the manager answers later.
            downloading = true;
            refresh();
            issueManager.downloadIssue(issueInfo.getIdentifier(), listener);
        }
    }
}
