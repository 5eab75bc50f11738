/*
 * Binds one IssueInfo to a list row. bind stores the issue, hands it to the row's
 * DownloadViewHelper and calls refresh, which fills the title and date labels and starts the cover
 * load through Glide. The load records in thumbnailSet whether the bound issue's cover arrived and
 * tells the listener given to bind. Because rows are reused, each bind resets thumbnailSet, and
 * the load callback checks that the issue has not changed since the load began. release should be
 * called when the row is dropped so the download helper stops listening.
 */
package se.synenia.media.reader.widget.startpage;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.R;
import se.synenia.media.reader.databinding.ItemStartPageIssueBinding;
import se.synenia.media.reader.net.GlideUtils;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;

/**
 * One issue of a start page list: its cover, title name and date, and its download button. A tap
 * opens the issue.
 */
public class IssueViewHolder extends RecyclerView.ViewHolder {

    /**
     * Told when the cover of the currently bound issue has loaded, so the list can tell which rows
     * show their covers.
     */
    public interface OnThumbnailSetListener {
        void onThumbnailSet(IssueViewHolder holder);
    }

    private final ItemStartPageIssueBinding binding;
    private final DownloadViewHelper downloadViewHelper;
    private IssueInfo issueInfo;
    private OnThumbnailSetListener thumbnailSetListener;
    /**
     * True only after the cover for the issue now bound was delivered; reset on each bind.
     */
    private boolean thumbnailSet = false;

    public IssueViewHolder(ItemStartPageIssueBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
        this.downloadViewHelper = new DownloadViewHelper(binding.downloadButton, binding.downloadProgress);
        // The field is read at tap time, so a tap opens whatever issue is bound then and does
        // nothing before the first bind.
        binding.getRoot().setOnClickListener(v -> {
            if (issueInfo != null) {
                IssueDownloadService.forIssue(issueInfo.getIdentifier()).open();
            }
        });
    }

    public static IssueViewHolder create(ViewGroup parent) {
        return new IssueViewHolder(ItemStartPageIssueBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    public void bind(IssueInfo issueInfo, OnThumbnailSetListener thumbnailSetListener) {
        this.issueInfo = issueInfo;
        this.thumbnailSetListener = thumbnailSetListener;
        // Reset before refresh so the new issue's cover is loaded even when the previous issue's
        // cover was already set.
        this.thumbnailSet = false;
        downloadViewHelper.setIssueInfo(issueInfo);
        refresh(this);
    }

    public IssueInfo getIssueInfo() {
        return issueInfo;
    }

    public boolean isThumbnailSet() {
        return thumbnailSet;
    }

    public void release() {
        downloadViewHelper.release();
    }

    /**
     * Shows the bound issue's texts again and loads its cover if it is not shown yet.
     */
    public static void refresh(IssueViewHolder holder) {
        if (holder.issueInfo == null) {
            return;
        }
        IssueViewData viewData = new IssueViewData(holder.issueInfo);
        // Two separate templates: the title label gets only the title name, and the date label
        // gets the weekday then the date, e.g. "Monday Mar 4, 2024".
        viewData.make("{title_name}", holder.binding.issueTitle::setText);
        viewData.make("{weekday} {date}", holder.binding.issueDate::setText);
        // The description is read back from the labels right after make returns, so it holds the
        // new texts only if make delivered them before returning.
        holder.binding.getRoot().setContentDescription(holder.binding.issueTitle.getText() + ", " + holder.binding.issueDate.getText());
        // Once the cover is set, a later refresh skips the load, so repeated refreshes for text do
        // not start new image requests.
        if (!holder.thumbnailSet) {
            holder.loadThumbnail();
        }
    }

    private void loadThumbnail() {
        // Captured so the callback can tell whether the row still shows the issue this load was
        // for.
        final IssueInfo shown = issueInfo;
        Glide.with(binding.issueThumbnail)
                .load(GlideUtils.getMediaThumbnailGlideUrl(shown.getTitleId(), shown.getThumbnail()))
                .placeholder(R.drawable.start_page_issue_placeholder)
                .error(R.drawable.start_page_issue_placeholder)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                @NonNull Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable; thumbnailSet stays
                        // false.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                                   Target<Drawable> target, @NonNull DataSource dataSource,
                                                   boolean isFirstResource) {
                        // This is an identity check. If the row was rebound meanwhile, the late
                        // cover does not mark the new issue's thumbnail as set.
                        if (shown == issueInfo) {
                            thumbnailSet = true;
                            if (thumbnailSetListener != null) {
                                thumbnailSetListener.onThumbnailSet(IssueViewHolder.this);
                            }
                        }
                        // Returning false means Glide still puts the drawable into the view.
                        return false;
                    }
                })
                .into(binding.issueThumbnail);
    }
}
