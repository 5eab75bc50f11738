/*
 * Start page component that lists, in a horizontal RecyclerView, the newest issues pooled from the
 * cached issue lists of its titles. create inflates the view, reads a saved scroll position, sets
 * the header and calls setupContent, which shows the cache at once and again once fetchIssueLists
 * calls back. The lists are merged and sorted on a background thread and handed to the adapter on
 * the main thread. An IssueUpdatedEvent swaps a changed issue into the shown list. Scroll state is
 * saved under keyPrefix plus a fixed key, and attached view holders are released when the view or
 * the entry is destroyed.
 */
package se.synenia.media.reader.widget.startpage;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.startpage.CarouselStartPageComponentParams;
import se.synenia.domain.model.startpage.IssueFilter;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.databinding.StartPageCarouselBinding;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ArrayUtils;

/**
 * A header and a horizontal row of the newest issues of some titles, newest first. It is finished
 * when the first cover is shown, or when it turns out to have no issues.
 */
public class CarouselStartPageComponent extends StartPageIssueComponent implements StartPageComponentWithHeader {

    /**
     * The cap is for all titles together, not for each title.
     */
    private static final int MAX_ISSUES = 20;
    private static final String KEY_SCROLL_STATE = "carousel_scroll_state";

    private final CarouselStartPageComponentParams params;
    private final IssueAdapter adapter = new IssueAdapter();
    private final ForwardingCallback thumbnailListener = new ForwardingCallback(this);
    private StartPageCarouselBinding binding;
    /**
     * Kept until a non-empty list is shown, so the position is applied to real items.
     */
    private Parcelable restoredScrollState;

    public CarouselStartPageComponent(CarouselStartPageComponentParams params) {
        this.params = params;
    }

    /**
     * The issue of the event in place of the same issue; any other issue as it is.
     */
    public static Object convertIssue(IssueUpdatedEvent event, IssueInfo issueInfo) {
        // Matching is by identifier, so an event for an issue that is not shown changes nothing.
        return event.issueInfo.getIdentifier().equals(issueInfo.getIdentifier()) ? event.issueInfo : issueInfo;
    }

    /**
     * An issue filter carries no settings of its own, so it is kept as it is.
     */
    public static Object mapIssueFilter(IssueFilter issueFilter) {
        return issueFilter;
    }

    public static void handleThumbnailSet(CarouselStartPageComponent component, IssueViewHolder holder) {
        component.setFinished(true);
    }

    @Override
    protected List<Integer> getParamTitleIds() {
        return params.titles;
    }

    @Override
    public View create(Context context, ViewGroup container, StartPageView startPageView,
                       Bundle savedInstanceState, String keyPrefix) {
        binding = StartPageCarouselBinding.inflate(LayoutInflater.from(context), container, false);
        binding.carouselList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.carouselList.setAdapter(adapter);
        if (savedInstanceState != null) {
            // Read before setupContent runs, so showIssues can apply it.
            restoredScrollState = savedInstanceState.getParcelable(keyPrefix + KEY_SCROLL_STATE);
        }
        setHeaderText(params.header);
        contentView = binding.getRoot();
        registerOnEventBus();
        setupContent();
        return contentView;
    }

    @Override
    public void setHeaderText(String text) {
        if (binding == null) {
            return;
        }
        binding.carouselHeader.setText(text);
        // A null or empty header hides the header view.
        binding.carouselHeader.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows what the cache holds at once, then what the server has. A data source set later (a
     * title group's) runs this again; what was read for the titles before it is not shown.
     */
    @Override
    public void setupContent() {
        if (binding == null) {
            return;
        }
        showIssues();
        // The title ids are passed as a copy.
        fetchIssueLists(new ArrayList<>(getTitleIds()), () -> {
            showIssues();
            if (adapter.getItemCount() == 0) {
                setFinished(true);
            }
        });
    }

    private void showIssues() {
        // The copy lets the main-thread step tell whether the titles changed while the background
        // work ran; if they did, the result is dropped.
        final List<Integer> titleIds = new ArrayList<>(getTitleIds());
        Dispatch.async.bg(() -> {
            List<IssueInfo> issues = new ArrayList<>();
            for (Integer titleId : titleIds) {
                issues.addAll(IssueInfoCache.getIssueListCopy(titleId));
            }
            // Newest publication date first, issues with no date last; dates on days 3, null and 7
            // sort as 7, 3, null.
            Collections.sort(issues, Comparator.comparing(IssueInfo::getPublicationDate,
                    Comparator.nullsLast(Comparator.reverseOrder())));
            // Copied out of subList so the adapter's list stands alone; 25 issues give the first
            // 20, and 5 issues give all 5.
            List<IssueInfo> shown = new ArrayList<>(issues.subList(0, Math.min(MAX_ISSUES, issues.size())));
            Dispatch.async.main(() -> {
                if (!titleIds.equals(getTitleIds())) {
                    return;
                }
                adapter.setItems(shown);
                // The saved position is applied once and only to a non-empty list; otherwise it is
                // kept for a later list.
                if (restoredScrollState != null && binding.carouselList.getLayoutManager() != null && !shown.isEmpty()) {
                    binding.carouselList.getLayoutManager().onRestoreInstanceState(restoredScrollState);
                    restoredScrollState = null;
                }
            });
        });
    }

    public void onEventMainThread(IssueUpdatedEvent event) {
        // Builds a new list with the matching issue replaced and resets the adapter, which rebinds
        // the visible holders.
        adapter.setItems(ArrayUtils.convert(adapter.items, issueInfo -> (IssueInfo) convertIssue(event, issueInfo)));
    }

    /**
     * Loads the covers that are not shown yet, e.g. after the start page's media were downloaded.
     */
    public void reloadThumbnailsIfNeeded() {
        if (binding == null) {
            return;
        }
        // Only attached children are checked; holders off screen are bound again when they come
        // back.
        for (int i = 0; i < binding.carouselList.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = binding.carouselList.getChildViewHolder(binding.carouselList.getChildAt(i));
            if (holder instanceof IssueViewHolder && !((IssueViewHolder) holder).isThumbnailSet()) {
                Dispatch.async.main(new ViewActionRunnable(holder, 1));
            }
        }
    }

    @Override
    public void hidePlaceholder() {
        if (binding != null) {
            binding.carouselPlaceholder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, String keyPrefix) {
        // Nothing is saved before create has set up the list.
        if (binding != null && binding.carouselList.getLayoutManager() != null) {
            outState.putParcelable(keyPrefix + KEY_SCROLL_STATE, binding.carouselList.getLayoutManager().onSaveInstanceState());
        }
    }

    @Override
    public void onDestroyView() {
        // Attached holders are released here; detached ones were already released in
        // onViewRecycled.
        releaseHolders();
        super.onDestroyView();
    }

    @Override
    public void onDestroyEntry() {
        releaseHolders();
        super.onDestroyEntry();
    }

    private void releaseHolders() {
        if (binding == null) {
            return;
        }
        for (int i = 0; i < binding.carouselList.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = binding.carouselList.getChildViewHolder(binding.carouselList.getChildAt(i));
            if (holder instanceof IssueViewHolder) {
                ((IssueViewHolder) holder).release();
            }
        }
    }

    private class IssueAdapter extends RecyclerView.Adapter<IssueViewHolder> {
        private List<IssueInfo> items = new ArrayList<>();

        void setItems(List<IssueInfo> items) {
            // The list is kept as given, not copied.
            this.items = items;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public IssueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return IssueViewHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull IssueViewHolder holder, int position) {
            // Every holder reports to the one forwarding listener that holds this component.
            holder.bind(items.get(position), thumbnailListener);
        }

        @Override
        public void onViewRecycled(@NonNull IssueViewHolder holder) {
            // Releases what the holder took on in bind before it is reused for another issue.
            holder.release();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
