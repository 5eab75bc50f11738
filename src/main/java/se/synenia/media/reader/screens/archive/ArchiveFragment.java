/*
 * Runs the archive tab. onViewCreated builds a grid whose column count depends on screen width,
 * and onStart subscribes to ArchiveViewModel streams to draw the items, the filters and the search
 * field, while search text, filter clicks, date picks and adapter actions go back to the view
 * model. The latest ArchiveItemData is kept so that loadMoreIfNeeded, called after each emission
 * and on each scroll, can ask for the next page near the end of the list. The order matters: the
 * view model is created in onCreate, the binding, adapter and layout manager in onViewCreated, and
 * the subscriptions in onStart use all of them. Deletes first ask for confirmation; every other
 * adapter action goes straight to the view model.
 */
package se.synenia.media.reader.screens.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.uber.autodispose.AutoDispose;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import java.util.List;

import javax.inject.Inject;

import io.reactivex.Observable;

import se.synenia.media.reader.R;
import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.databinding.FragmentArchiveBinding;
import se.synenia.media.reader.screens.adapter.GridItemWithPadding;
import se.synenia.media.reader.screens.adapter.PreviewItemAnimator;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.adapter.PublicationPreviewGridLayoutUtil;
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem;
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.archive.datepickerdialog.DatePickerBottomDialog;
import se.synenia.media.reader.screens.archive.models.ArchiveItemData;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.archive.titleselectordialog.ArchiveTitleFilterFragment;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilter;
import se.synenia.media.reader.talkbackmanager.TalkbackManager;
import unnamed.ArchiveItem;

/**
 * The archive tab: a search field, title and date filters, and the paged list of issues or
 * search hits that {@link ArchiveViewModel} builds from them.
 */
public class ArchiveFragment extends Hilt_ArchiveFragment implements DatePickerBottomDialog.DateListener {
    /** Load the next page when the last visible row is this close to the end. */
    private static final int VISIBLE_THRESHOLD = 10;

    /**
     * Injected; reads a new hits header aloud in showItems.
     */
    @Inject
    TalkbackManager talkbackManager;

    private FragmentArchiveBinding binding;
    private ArchiveViewModel viewModel;
    private PublicationPreviewAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * The data last shown. It is null until the first emission, so loadMoreIfNeeded does nothing
     * before then.
     */
    private ArchiveItemData lastItemData;
    /**
     * The request id of the header last read out. It starts at -1, so the first announced header
     * is read unless its request id is also -1.
     */
    private long lastAnnouncedRequestId = -1;

    public static ArchiveFragment newInstance() {
        return new ArchiveFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the fragment, not to its view, so it outlives the view that
        // onCreateView rebuilds.
        viewModel = new ViewModelProvider(this).get(ArchiveViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentArchiveBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the message view's current text colour to the view model before any subscription
        // in onStart delivers items.
        viewModel.setRetryTextColor(binding.archiveMessage.getCurrentTextColor());

        adapter = new PublicationPreviewAdapter();
        // This must come before setAdapter, because RecyclerView refuses to change stable ids once
        // the adapter has observers. Stable ids let rows be matched by item id across setItems
        // calls.
        adapter.setHasStableIds(true);
        // For example, a 360dp wide screen gets 2 columns and a 720dp one gets 4; anything under
        // 180dp still gets 2.
        layoutManager = new GridLayoutManager(getContext(), PublicationPreviewGridLayoutUtil.getSpanCount(getContext()));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Issues take one column; search hits, the header, loading and retry rows the row.
                return adapter.getItemViewType(position) == PublicationPreviewAdapter.VIEW_TYPE_ISSUE ? 1 : layoutManager.getSpanCount();
            }
        });
        binding.archiveItemsList.setLayoutManager(layoutManager);
        binding.archiveItemsList.addItemDecoration(new GridItemWithPadding());
        binding.archiveItemsList.setItemAnimator(new PreviewItemAnimator());
        binding.archiveItemsList.setAdapter(adapter);
        // onScrolled fires on every scroll step; the guards in loadMoreIfNeeded decide whether a
        // page is requested.
        binding.archiveItemsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                loadMoreIfNeeded();
            }
        });

        // All five controls share one handler that dispatches on the view id.
        binding.archiveSearchClearButton.setOnClickListener(v -> onArchiveViewClicked(this, v));
        binding.archiveFilterTitles.setOnClickListener(v -> onArchiveViewClicked(this, v));
        binding.archiveFilterFromDate.setOnClickListener(v -> onArchiveViewClicked(this, v));
        binding.archiveFilterToDate.setOnClickListener(v -> onArchiveViewClicked(this, v));
        binding.archiveFilterClear.setOnClickListener(v -> onArchiveViewClicked(this, v));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each subscription is tied to scope through AutoDispose, and all of them are made again
        // every time onStart runs.
        viewModel.searchResultStream.as(AutoDispose.autoDisposable(scope)).subscribe(this::showItems);
        viewModel.filters.as(AutoDispose.autoDisposable(scope)).subscribe(this::showFilters);
        viewModel.showSearchStream.as(AutoDispose.autoDisposable(scope)).subscribe(new ArchiveFragmentCallbacks(this, 1));
        viewModel.showClearButtonStream.as(AutoDispose.autoDisposable(scope)).subscribe(
                show -> binding.archiveSearchClearButton.setVisibility(show ? View.VISIBLE : View.GONE));
        viewModel.openTitleSelectorStream.as(AutoDispose.autoDisposable(scope)).subscribe(new ArchiveFragmentCallbacks(this, 0));
        viewModel.openFromDateStream.as(AutoDispose.autoDisposable(scope)).subscribe(
                event -> DatePickerBottomDialog.newInstance(true, event).show(getChildFragmentManager(), DatePickerBottomDialog.TAG));
        viewModel.openToDateStream.as(AutoDispose.autoDisposable(scope)).subscribe(
                event -> DatePickerBottomDialog.newInstance(false, event).show(getChildFragmentManager(), DatePickerBottomDialog.TAG));
        // The login message stays visible until showItems hides it for data that has a result, is
        // loading or failed.
        viewModel.showLoginMessageEventStream.as(AutoDispose.autoDisposable(scope)).subscribe(event -> showMessage(R.string.archive_login_to_search));

        // The text is the query while search is shown; hiding search clears the query.
        Observable.combineLatest(viewModel.showSearchStream, RxTextView.textChanges(binding.archiveSearchInput), ArchiveFragment::combineArchiveInputs)
                .distinctUntilChanged()
                .as(AutoDispose.autoDisposable(scope))
                .subscribe(query -> viewModel.searchQuery((String) query));

        // Retry clicks are filtered out for their own subscriber.
        adapter.actionStream.ofType(PublicationPreviewAdapter.PublicationPreviewActions.RetryClickAction.class)
                .as(AutoDispose.autoDisposable(scope))
                .subscribe(new ArchiveFragmentCallbacks(this, 2));
        // This subscriber is not filtered by type, so RetryClickAction values reach
        // handleAdapterAction as well.
        adapter.actionStream.as(AutoDispose.autoDisposable(scope)).subscribe(this::handleAdapterAction);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the view model each time the fragment resumes, not only on the first show.
        viewModel.pageLoaded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped with the view, so code that can run afterwards, such as
        // handleBooleanEvent, must check it for null.
        binding = null;
    }

    private void handleAdapterAction(PublicationPreviewAdapter.PublicationPreviewActions action) {
        // Only deletes are held back for confirmation; every other action type goes straight to
        // the view model.
        if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.DeleteClickAction) {
            openRemoveIssueDialog(((PublicationPreviewAdapter.PublicationPreviewActions.DeleteClickAction) action).getItem());
        } else {
            viewModel.handleAction(action);
        }
    }

    private void openRemoveIssueDialog(RemovableItem item) {
        // Only OK calls deleteItemClicked; Cancel just closes the dialog.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.archive_delete_issue)
                .setMessage(R.string.archive_delete_issue_sub)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> viewModel.deleteItemClicked(item))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showItems(ArchiveItemData data) {
        lastItemData = data;
        List<PublicationPreviewAdapterItem> items = data.getItems();
        adapter.setItems(items);
        // The message is hidden while there is a result, a load or a failure. "No results" appears
        // only when none of these holds and the end is reached; otherwise the message is left as
        // it was.
        if (data.getHasResult() || data.isLoading() || data.isFetchFailed()) {
            binding.archiveMessage.setVisibility(View.GONE);
        } else if (data.isEndReached()) {
            showMessage(R.string.archive_no_results);
        }
        // A new hits header is read out once for screen reader users.
        for (PublicationPreviewAdapterItem item : items) {
            if (item instanceof HeaderArchiveItem) {
                HeaderArchiveItem header = (HeaderArchiveItem) item;
                // Re-emitting the same list does not repeat the speech: two emissions with request
                // id 7 are read out once.
                if (header.getAnnounce() && header.getRequestId() != lastAnnouncedRequestId) {
                    lastAnnouncedRequestId = header.getRequestId();
                    talkbackManager.talkback(header.getText());
                }
            }
        }
        // Needed because a short page may not fill the screen, and then no scroll event would
        // come; for example, 6 items with the last at position 5 gives 6 <= 15, so the next page
        // is requested.
        loadMoreIfNeeded();
    }

    private void showMessage(int textRes) {
        binding.archiveMessage.setText(textRes);
        binding.archiveMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for the next page when the end is within VISIBLE_THRESHOLD rows. Nothing is requested
     * while loading, after the end is reached or after a failure.
     */
    private void loadMoreIfNeeded() {
        ArchiveItemData data = lastItemData;
        if (data == null || data.isLoading() || data.isEndReached() || data.isFetchFailed()) {
            return;
        }
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // With 40 items, a last visible position of 29 gives 40 <= 39, so nothing is loaded, while
        // 30 gives 40 <= 40 and loads. With nothing visible the position is -1, so an empty list
        // of 0 items loads (0 <= 9).
        if (layoutManager.getItemCount() <= lastVisible + VISIBLE_THRESHOLD) {
            viewModel.loadNextPage();
        }
    }

    private void showFilters(ArchiveViewModel.DisplayFilters displayFilters) {
        Filters filters = displayFilters.filters;
        binding.archiveFilterTitles.setVisibility(displayFilters.showTitleSelector ? View.VISIBLE : View.GONE);
        // The checked count feeds the "n of m" label, which is shown only when not all titles are
        // selected.
        int checked = 0;
        for (TitleFilter title : filters.titles.titles) {
            if (title.checked) {
                checked++;
            }
        }
        binding.archiveFilterTitles.setText(filters.titles.isAllTitlesSelected
                ? getString(R.string.archive_filter_titles)
                : getString(R.string.archive_filter_titles_selected, checked, filters.titles.titleCount()));
        binding.archiveFilterFromDate.setText(dateText(filters.fromDate, R.string.archive_filter_from_date));
        binding.archiveFilterToDate.setText(dateText(filters.toDate, R.string.archive_filter_to_date));
        // The clear button is shown when any filter differs from its unset or all-titles state.
        boolean filtered = filters.fromDate.hasValue() || filters.toDate.hasValue() || !filters.titles.isAllTitlesSelected;
        binding.archiveFilterClear.setVisibility(filtered ? View.VISIBLE : View.GONE);
    }

    private String dateText(DisplayDate date, int labelRes) {
        // Uses the medium date style of the default locale; an unset date shows the label text
        // instead.
        return date.hasValue() ? DateTimeFormat.mediumDate().print(date.date) : getString(labelRes);
    }

    @Override
    public void onDateSelected(boolean isFromDate, LocalDate date) {
        if (isFromDate) {
            viewModel.setFromDate(date);
        } else {
            viewModel.setToDate(date);
        }
    }

    @Override
    public void onDateCleared(boolean isFromDate) {
        if (isFromDate) {
            viewModel.clearFromDate();
        } else {
            viewModel.clearToDate();
        }
    }

    /**
     * Any view id other than these five does nothing.
     */
    public static void onArchiveViewClicked(ArchiveFragment fragment, View view) {
        int id = view.getId();
        if (id == R.id.archive_search_clear_button) {
            // The empty text passes through textChanges and combineArchiveInputs, so the query
            // becomes "" unless it already was.
            fragment.binding.archiveSearchInput.setText("");
        } else if (id == R.id.archive_filter_titles) {
            fragment.viewModel.titlesClicked();
        } else if (id == R.id.archive_filter_from_date) {
            fragment.viewModel.fromDateClicked();
        } else if (id == R.id.archive_filter_to_date) {
            fragment.viewModel.toDateClicked();
        } else if (id == R.id.archive_filter_clear) {
            fragment.viewModel.clearFilterClicked();
        }
    }

    public static void handleTitlesSelected(ArchiveFragment fragment) {
        // Lets the view model react to the changed title selection.
        fragment.viewModel.notifyTitlesUpdated();
    }

    public static void handleOpenTitleSelector(ArchiveFragment fragment, ArchiveViewModel.OpenTitleSelectorAction action) {
        // The dialog receives the view model's choices of searchable-only titles and single
        // selection.
        ArchiveTitleFilterFragment dialog = ArchiveTitleFilterFragment.newInstance(action.showOnlySearchableItems, action.isSingleTitleSelection);
        dialog.setTitlesSelectListener(new ArchiveFragmentCallbacks(fragment, 1));
        dialog.show(fragment.getChildFragmentManager(), ArchiveTitleFilterFragment.TAG);
    }

    /**
     * Retrying loads the failed page again.
     */
    public static void handleRetryClick(ArchiveFragment fragment, PublicationPreviewAdapter.PublicationPreviewActions.RetryClickAction action) {
        // Calls the view model directly, because loadMoreIfNeeded would stop on the failed flag.
        fragment.viewModel.loadNextPage();
    }

    /**
     * Shows or hides the search field.
     */
    public static void handleBooleanEvent(ArchiveFragment fragment, Boolean showSearch) {
        // May be called after onDestroyView, when the binding is null; the call is then ignored.
        if (fragment.binding != null) {
            fragment.binding.archiveSearchHolder.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The query to search for: the typed text while search is shown, else none.
     */
    public static Object combineArchiveInputs(Boolean showSearch, CharSequence text) {
        // Surrounding spaces are trimmed: "  cat " gives "cat". Text of only spaces gives "", the
        // same as hidden search, so distinctUntilChanged drops it when the last query was "".
        return showSearch ? text.toString().trim() : "";
    }

    public static boolean matchesFilter(ArchiveItem item) {
        // True for any non-null item.
        return item != null;
    }
}
