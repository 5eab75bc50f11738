/*
 * Shows one issue with its cover, texts from SingleIssueStringBuilder templates and an optional
 * download button. create inflates and colours the layout, sets contentView and calls
 * setupContent. setupContent looks for the issue on a background thread, first in the cache and
 * then once more after fetchIssueLists has fetched the titles' issue lists. A found issue is
 * posted to the main thread with IssueInfoRunnable. If none is found even after fetching, the view
 * is hidden and the component is finished; show, reached through showIssueInfo, fills the views
 * and finishes it as well.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.startpage.SingleIssueStartPageComponentParams;
import se.synenia.media.reader.R;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.databinding.StartPageSingleIssueBinding;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.thread.Dispatch;

/**
 * One issue with its cover, a header, a sub header and its description, in the colours of the
 * layout: the issue the params name, or else the newest issue of the titles. The header and sub
 * header are templates of SingleIssueStringBuilder.
 */
public class SingleIssueStartPageComponent extends StartPageIssueComponent implements StartPageComponentWithHeader {

    private final SingleIssueStartPageComponentParams params;
    private StartPageSingleIssueBinding binding;
    private DownloadViewHelper downloadViewHelper;
    private IssueInfo issueInfo;

    public SingleIssueStartPageComponent(SingleIssueStartPageComponentParams params) {
        this.params = params;
    }

    public static void showIssueInfo(SingleIssueStartPageComponent component, IssueInfo issueInfo) {
        component.show(issueInfo);
    }

    @Override
    protected List<Integer> getParamTitleIds() {
        return params.titles;
    }

    @Override
    public View create(Context context, ViewGroup container, StartPageView startPageView,
                       Bundle savedInstanceState, String keyPrefix) {
        binding = StartPageSingleIssueBinding.inflate(LayoutInflater.from(context), container, false);
        downloadViewHelper = new DownloadViewHelper(binding.downloadButton, binding.downloadProgress);
        // This layout shows no logo, and its button always reads the default read text.
        binding.singleIssueLogo.setVisibility(View.GONE);
        binding.singleIssueButton.setText(R.string.start_page_read);
        binding.singleIssueButton.setOnClickListener(v -> open());
        binding.singleIssueThumbnail.setOnClickListener(v -> open());
        // Background and button colours change only when the params set one. Text colours always
        // pass through parse, falling back to the view's current colour.
        if (params.backgroundColor != null) {
            binding.getRoot().setBackgroundColor(StartPageColors.parse(params.backgroundColor, Color.TRANSPARENT));
        }
        binding.singleIssueHeader.setTextColor(StartPageColors.parse(params.textColorHeader, binding.singleIssueHeader.getCurrentTextColor()));
        binding.singleIssueSubheader.setTextColor(StartPageColors.parse(params.textColorSubheader, binding.singleIssueSubheader.getCurrentTextColor()));
        binding.singleIssueBody.setTextColor(StartPageColors.parse(params.textColorBody, binding.singleIssueBody.getCurrentTextColor()));
        if (params.buttonColor != null) {
            binding.singleIssueButton.setBackgroundColor(StartPageColors.parse(params.buttonColor, Color.TRANSPARENT));
        }
        // contentView is set before setupContent, whose empty-result path may hide this same root
        // later.
        contentView = binding.getRoot();
        setupContent();
        return contentView;
    }

    @Override
    public void setHeaderText(String text) {
        if (binding != null) {
            binding.singleIssueHeader.setText(text);
        }
    }

    @Override
    public void setupContent() {
        // Without a created view there is nothing to fill, and the hiding path below needs the
        // binding.
        if (binding == null) {
            return;
        }
        // Copied on the calling thread so both background searches use the same title list.
        final List<Integer> titleIds = new ArrayList<>(getTitleIds());
        Dispatch.async.bg(() -> {
            IssueInfo found = findIssue(titleIds);
            if (found != null) {
                Dispatch.async.main(new IssueInfoRunnable(this, found, 1));
                return;
            }
            // The cache had nothing, so the lists are fetched and the cache is searched a second
            // time, again on a background thread.
            fetchIssueLists(titleIds, () -> Dispatch.async.bg(() -> {
                IssueInfo fetched = findIssue(titleIds);
                if (fetched != null) {
                    Dispatch.async.main(new IssueInfoRunnable(this, fetched, 1));
                } else {
                    // Still nothing was found, so the whole component is hidden and still marked
                    // finished.
                    Dispatch.async.main(() -> {
                        binding.getRoot().setVisibility(View.GONE);
                        setFinished(true);
                    });
                }
            }));
        });
    }

    private IssueInfo findIssue(List<Integer> titleIds) {
        // With an issue id in the params, only that issue of the first title is looked up. A
        // missing cache entry gives null, with no fallback to the newest issue. With no titles the
        // id is ignored, and the loop below finds nothing.
        if (params.issueId != null && !titleIds.isEmpty()) {
            return IssueInfoCache.get(new IssueIdentifier(titleIds.get(0), params.issueId));
        }
        IssueInfo newest = null;
        for (Integer titleId : titleIds) {
            for (IssueInfo candidate : IssueInfoCache.getIssueListCopy(titleId)) {
                // The first issue seen is taken. After that, only a dated candidate later than a
                // dated current issue replaces it.
                if (newest == null || (candidate.getPublicationDate() != null && newest.getPublicationDate() != null
                        && candidate.getPublicationDate().isAfter(newest.getPublicationDate()))) {
                    newest = candidate;
                }
            }
        }
        return newest;
    }

    private void show(IssueInfo issueInfo) {
        this.issueInfo = issueInfo;
        // Undoes the hiding from an earlier empty search, in case setupContent ran again.
        binding.getRoot().setVisibility(View.VISIBLE);
        SingleIssueStringBuilder builder = new SingleIssueStringBuilder(issueInfo);
        if (params.header != null) {
            // Metadata placeholders answer on a background thread, so each text is set through a
            // post to the main thread. A null header template leaves whatever setHeaderText put
            // there.
            builder.make(params.header, Boolean.FALSE, text -> Dispatch.async.main(() -> binding.singleIssueHeader.setText(text)));
        }
        // The sub header and the description are hidden when they come out empty, e.g. when the
        // metadata request fails and {description} becomes "".
        builder.make(params.subHeader, Boolean.FALSE, text -> Dispatch.async.main(() -> setText(binding.singleIssueSubheader, text)));
        builder.make("{description}", Boolean.FALSE, text -> Dispatch.async.main(() -> setText(binding.singleIssueBody, text)));
        if (params.showIssueDownloadButton) {
            downloadViewHelper.setIssueInfo(issueInfo);
        }
        Glide.with(binding.singleIssueThumbnail)
                .load(GlideUtils.getMediaThumbnailGlideUrl(issueInfo.getTitleId(), issueInfo.getThumbnail()))
                .placeholder(R.drawable.start_page_issue_placeholder)
                .into(binding.singleIssueThumbnail);
        // The component is marked finished as soon as the requests are started; the texts and the
        // cover arrive later.
        setFinished(true);
    }

    private static void setText(android.widget.TextView view, String text) {
        view.setText(text);
        // Hidden for null or empty text so an empty line takes no space.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void open() {
        if (issueInfo != null) {
            IssueDownloadService.forIssue(issueInfo.getIdentifier()).open();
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
