/*
 * Shows the overview rows in a RecyclerView, choosing by each row's type between a spread cell and
 * an insert issue header. A spread cell builds one thumbnail per page, loaded from the downloaded
 * file when present and from the server otherwise, and reports page taps to the page click
 * listener. A header's tap asks the issue listener to hide or show that insert's spreads,
 * depending on the expanded state at bind time. When a listener is unset, its taps do nothing.
 */
package se.synenia.media.reader.screens.replicaoverview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.R;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * The overview grid: a cell per spread with its page thumbnails, and a header per insert issue
 * that expands or collapses the insert's spreads.
 */
public class ReplicaOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives taps on insert headers: showIssues for a collapsed one and hideIssues for an
     * expanded one.
     */
    public interface IssueHandlerListener {
        void showIssues(IssueIdentifier identifier);

        void hideIssues(IssueIdentifier identifier);
    }

    public interface PageClickListener {
        void onPageClicked(IssueIdentifier identifier, int spreadId, int pageId);
    }

    private List<OverviewItem> items = new ArrayList<>();
    private IssueHandlerListener issueHandlerListener;
    private PageClickListener pageClickListener;

    public void setIssueHandlerListener(IssueHandlerListener listener) {
        this.issueHandlerListener = listener;
    }

    public void setPageClickListener(PageClickListener listener) {
        this.pageClickListener = listener;
    }

    public void setItems(List<OverviewItem> items) {
        // Copies the list so later changes to the caller's list do not reach the adapter
        // unnotified. Every call rebinds all rows.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /** Null when position is outside the list. */
    public OverviewItem getItemAt(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's TYPE_SPREAD or TYPE_INSERT_ISSUE, read back in
        // onCreateViewHolder.
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than TYPE_INSERT_ISSUE gets a spread cell.
        if (viewType == OverviewItem.TYPE_INSERT_ISSUE) {
            return new InsertIssueHolder(inflater.inflate(R.layout.item_replica_overview_insert, parent, false));
        }
        return new SpreadHolder(inflater.inflate(R.layout.item_replica_overview_spread, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OverviewItem item = items.get(position);
        // The holder class follows the view type, so the cast matches the row.
        if (holder instanceof InsertIssueHolder) {
            ((InsertIssueHolder) holder).bind(item);
        } else {
            ((SpreadHolder) holder).bind(item);
        }
    }

    class SpreadHolder extends RecyclerView.ViewHolder {
        private final LinearLayout pages;
        private final TextView label;

        SpreadHolder(View view) {
            super(view);
            pages = view.findViewById(R.id.overview_pages);
            label = view.findViewById(R.id.overview_page_label);
        }

        void bind(OverviewItem item) {
            ReplicaSpread spread = item.getSpread();
            label.setText(item.getName());
            itemView.setSelected(item.isSelected());
            // Holders are reused, so the previous row's page images are removed before this
            // spread's are added.
            pages.removeAllViews();
            for (ReplicaPage page : spread.getPages()) {
                ImageView image = new ImageView(itemView.getContext());
                image.setAdjustViewBounds(true);
                // Width 0 with weight 1 shares the row width equally among the pages; for example,
                // two pages each take half. The height follows the image through adjustViewBounds.
                image.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                loadThumbnail(item.getIssueIdentifier(), page.getImageMedia(), image);
                // The listener is read at tap time, so one set after binding is still used. The
                // page number is passed as pageId.
                image.setOnClickListener(v -> {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClicked(item.getIssueIdentifier(), spread.getId(), page.getPageNumber());
                    }
                });
                pages.addView(image);
            }
        }
    }

    class InsertIssueHolder extends RecyclerView.ViewHolder {
        private final TextView name;

        InsertIssueHolder(View view) {
            super(view);
            name = view.findViewById(R.id.overview_insert_name);
        }

        void bind(OverviewItem item) {
            name.setText(item.getName());
            // The activated state marks expanded headers.
            itemView.setActivated(item.isExpanded());
            itemView.setOnClickListener(v -> {
                if (issueHandlerListener == null) {
                    return;
                }
                // The state captured at bind decides the call. The header shows the change once
                // new rows are set.
                if (item.isExpanded()) {
                    issueHandlerListener.hideIssues(item.getIssueIdentifier());
                } else {
                    issueHandlerListener.showIssues(item.getIssueIdentifier());
                }
            });
        }
    }

    /**
     * The downloaded page image, else the page's thumbnail from the server.
     */
    static void loadThumbnail(IssueIdentifier issueIdentifier, Media media, ImageView image) {
        if (media == null) {
            // Clears the recycled image so no earlier thumbnail stays on it.
            image.setImageDrawable(null);
            return;
        }
        // The local file is named by the media id inside the issue's media directory. Without an
        // id, only the server thumbnail is tried.
        File file = media.getId() != null ? new File(StorageUtils.getMediaDir(issueIdentifier), media.getId()) : null;
        if (file != null && file.exists()) {
            Glide.with(image).load(file).into(image);
        } else {
            Glide.with(image).load(media.getThumbnailUrl()).into(image);
        }
    }
}
