/*
 * Shows the newest cached issue of a list of titles in a single-issue layout. create inflates the
 * binding and calls setupContent, which searches the cache on a background thread and stores the
 * result in latestIssue for showLatestIssue. showLatestIssue fills the label, button, optional
 * download button and cover, then marks the component finished. When online, the cache is searched
 * once before and once after the titles' issue lists are fetched. The download helper is released
 * on both view and entry destruction.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.R;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.databinding.StartPageSingleIssueBinding;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ConnectivityUtils;

/**
 * The newest issue of some titles: its cover, its title and date, and a button that opens it.
 * The cache is shown first; when online the server's newest issues follow.
 */
public class LatestIssueItemStartPageComponent extends StartPageProgressComponent {

    private final List<Integer> titleIds;
    private final String buttonText;
    private final boolean showDownloadButton;
    protected StartPageSingleIssueBinding binding;
    private DownloadViewHelper downloadViewHelper;
    private IssueInfo latestIssue;

    public LatestIssueItemStartPageComponent(List<Integer> titleIds, String buttonText, boolean showDownloadButton) {
        // Copied into a new list so later changes to the caller's list do not affect the search.
        // Null becomes an empty list, which finds nothing and finishes the component without an
        // issue.
        this.titleIds = titleIds == null ? new ArrayList<>() : new ArrayList<>(titleIds);
        this.buttonText = buttonText;
        this.showDownloadButton = showDownloadButton;
    }

    public static void refresh(LatestIssueItemStartPageComponent component) {
        component.showLatestIssue();
    }

    /**
     * Keeps a finished text in the first slot of target.
     */
    public static void storeText(String[] target, String text) {
        // Lets a lambda pass a text out through a one-element array, because locals captured by a
        // lambda must be effectively final.
        target[0] = text;
    }

    @Override
    public View create(Context context, ViewGroup container, StartPageView startPageView,
                       Bundle savedInstanceState, String keyPrefix) {
        binding = StartPageSingleIssueBinding.inflate(LayoutInflater.from(context), container, false);
        downloadViewHelper = new DownloadViewHelper(binding.downloadButton, binding.downloadProgress);
        binding.singleIssueButton.setOnClickListener(v -> open());
        binding.singleIssueThumbnail.setOnClickListener(v -> open());
        // This component never fills the description body, so it stays hidden.
        binding.singleIssueBody.setVisibility(View.GONE);
        setupContent();
        return binding.getRoot();
    }

    @Override
    public void setupContent() {
        if (ConnectivityUtils.isConnectedToInternet()) {
            // The first pass is not last, so an empty cache before the fetch does not finish the
            // component; only the pass after fetching can.
            loadLatestIssue(false);
            StartPageIssueComponent.fetchIssueLists(titleIds, () -> loadLatestIssue(true));
        } else {
            // Offline, the cache is all there is, so this single pass decides.
            loadLatestIssue(true);
        }
    }

    /**
     * With last set, finding no issue finishes the component with nothing shown.
     */
    private void loadLatestIssue(boolean last) {
        Dispatch.async.bg(() -> {
            IssueInfo newest = null;
            for (Integer titleId : titleIds) {
                for (IssueInfo candidate : IssueInfoCache.getIssueListCopy(titleId)) {
                    // The first issue seen is always taken. After that, a candidate wins only when
                    // both it and the current one have dates and its date is later, so an undated
                    // first issue stays. Example: dates 1 Mar, 5 Mar and none give the 5 Mar
                    // issue.
                    if (newest == null || (candidate.getPublicationDate() != null && newest.getPublicationDate() != null
                            && candidate.getPublicationDate().isAfter(newest.getPublicationDate()))) {
                        newest = candidate;
                    }
                }
            }
            if (newest != null) {
                latestIssue = newest;
                Dispatch.async.main(new ViewActionRunnable(this, 2));
            } else if (last) {
                // Nothing was found after the final pass, so the component finishes without
                // showing an issue.
                Dispatch.async.main(() -> setFinished(true));
            }
        });
    }

    private void showLatestIssue() {
        IssueInfo issueInfo = latestIssue;
        // Does nothing before create has made the binding or before a search has found an issue.
        if (binding == null || issueInfo == null) {
            return;
        }
        IssueViewData viewData = new IssueViewData(issueInfo);
        String[] label = new String[1];
        // The label is read right after make, so it holds text only if make called back before
        // returning; otherwise label[0] stays null.
        viewData.make("{title_name}, {weekday} {date}", text -> storeText(label, text));
        binding.singleIssueThumbnail.setContentDescription(label[0]);
        // A configured button text is itself a template and is filled like the label. Without one,
        // the default read text is used.
        if (buttonText != null && !buttonText.isEmpty()) {
            String[] button = new String[1];
            viewData.make(buttonText, text -> storeText(button, text));
            binding.singleIssueButton.setText(button[0]);
        } else {
            binding.singleIssueButton.setText(R.string.start_page_read);
        }
        if (showDownloadButton) {
            downloadViewHelper.setIssueInfo(issueInfo);
        }
        Glide.with(binding.singleIssueThumbnail)
                .load(GlideUtils.getMediaThumbnailGlideUrl(issueInfo.getTitleId(), issueInfo.getThumbnail()))
                .placeholder(R.drawable.start_page_issue_placeholder)
                .into(binding.singleIssueThumbnail);
        // The component is marked finished as soon as the views are set; the cover may still be
        // loading.
        setFinished(true);
    }

    private void open() {
        // Null until a search finds an issue, so early taps do nothing.
        if (latestIssue != null) {
            IssueDownloadService.forIssue(latestIssue.getIdentifier()).open();
        }
    }

    @Override
    public void hidePlaceholder() {
        if (binding != null) {
            binding.singleIssuePlaceholder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        if (downloadViewHelper != null) {
            downloadViewHelper.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroyEntry() {
        if (downloadViewHelper != null) {
            downloadViewHelper.release();
        }
        super.onDestroyEntry();
    }
}
