/*
 * Drives the archive screen from four pieces of filter state held in BehaviorSubjects: search
 * text, selected titles, from-date and to-date. combineLatest merges them into one Filters stream,
 * and each new Filters value or refresh trigger is mapped to a fresh paging data source.
 * createSearchDataPager picks an issue listing for empty search text and a text search otherwise.
 * A switchMap turns the newest source into ArchiveItemData, which is replayed to late subscribers
 * on the main thread. View calls push values into the subjects or emit one-shot events on
 * PublishSubjects, and the constructor keeps results subscribed for the view model's own scope.
 */
package se.synenia.media.reader.screens.archive;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.joda.time.LocalDate;

import se.synenia.domain.model.AppConfig;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Title;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.appconfigurationmanager.AppConfigurationManager;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManager;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterManagerImpl;
import se.synenia.media.reader.archivefiltermanager.ArchiveFilterTitles;
import se.synenia.media.reader.archivefiltermanager.DisplayDate;
import se.synenia.media.reader.database.TitleCache;
import se.synenia.media.reader.database.TitleListUpdatedEvent;
import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.issuemanager.IssueManager;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.issuemanager.query.IssueQuery;
import se.synenia.media.reader.issuemanager.query.SearchQuery;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.media.reader.screens.adapter.ArchiveAdapterItemConverter;
import se.synenia.media.reader.screens.adapter.PublicationPreviewAdapter;
import se.synenia.media.reader.screens.adapter.items.HeaderArchiveItem;
import se.synenia.media.reader.screens.adapter.items.LoadingArchiveItem;
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewAdapterItem;
import se.synenia.media.reader.screens.adapter.items.PublicationPreviewBrowsableItem;
import se.synenia.media.reader.screens.adapter.items.RemovableItem;
import se.synenia.media.reader.screens.adapter.items.RetryArchiveItem;
import se.synenia.media.reader.screens.archive.datasource.PagingDataSource;
import se.synenia.media.reader.screens.archive.datasource.issue.IssueDataSource;
import se.synenia.media.reader.screens.archive.datasource.issue.api.IssueDataApiImpl;
import se.synenia.media.reader.screens.archive.datasource.items.SearchSourceItem;
import se.synenia.media.reader.screens.archive.datasource.search.SearchDataSource;
import se.synenia.media.reader.screens.archive.datasource.search.api.SearchDataNetworkApi;
import se.synenia.media.reader.screens.archive.models.ArchiveItemData;
import se.synenia.media.reader.screens.archive.models.Filters;
import se.synenia.media.reader.screens.archive.models.RequestData;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilter;
import se.synenia.media.reader.screens.archive.titleselectordialog.TitleFilterList;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.usermanager.UserManager;
import se.synenia.media.reader.utils.ArrayUtils;
import se.synenia.media.reader.utils.AutoDisposeViewModel;
import se.synenia.media.reader.utils.TitleUtils;
import se.synenia.media.reader.utils.analytics.Analytics;

import com.uber.autodispose.AutoDispose;
import io.reactivex.schedulers.Schedulers;
import unnamed.DefaultLogger;
import unnamed.DispatchAdapter;
import unnamed.DispatchFunction;
import com.uber.autodispose.AutoDisposeConverter;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import unnamed.FunctionDispatcher;
import unnamed.TextChecks;
import com.jakewharton.rx.ReplayingShare;
import unnamed.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.internal.operators.observable.ObservableHide;
import io.reactivex.CompletableSource;
import com.uber.autodispose.ObservableSubscribeProxy;
import unnamed.TypedDispatcher;
import io.reactivex.subjects.BehaviorSubject;
import unnamed.ViewModelFunction;
import com.uber.autodispose.lifecycle.LifecycleScopes;

public class ArchiveViewModel extends AutoDisposeViewModel {
    private static final String TAG = "ArchiveViewModel";
    private final Logger logger = new DefaultLogger(Log.ASSERT);
    private static final long TIME_BETWEEN_REFRESH = 1200000; // 20 minutes.
    /**
     * Starts at construction time, so pageLoaded cannot force a refresh until the interval has
     * passed after creation; createSearchDataPager resets it each time a source is built.
     */
    private long timestampLastRefresh = System.currentTimeMillis();

    /**
     * The set of issues currently being opened; buildSourceState combines it with download
     * statuses and pages so item states can follow it.
     */
    private final Observable<Set<OpeningIssue>> loadingIssuesFlow;
    /**
     * Newest source built by createSearchDataPager, used only by loadNextPage; it stays null until
     * the first Filters value produces a source.
     */
    private PagingDataSource<SearchSourceItem> currentDataSource;

    /**
     * Fixed id given to the hits header in buildItemData, the same for every request.
     */
    private static final long SEARCH_HITS_ITEM_ID = 1555L;
    /**
     * Starts at 0 until setRetryTextColor is called, and is copied into each RetryArchiveItem as
     * it is built, so later color changes only affect later results.
     */
    private int retryTextColor;
    private final ArchiveAdapterItemConverter itemConverter; //Converts request results to item adapter entries

    /**
     * PublishSubjects deliver only to current subscribers, so an event sent while no view listens
     * is lost; ObservableHide keeps consumers from pushing into the subject.
     */
    private final PublishSubject<OpenTitleSelectorAction> openTitleSelectorSubject;
    public Observable<OpenTitleSelectorAction> openTitleSelectorStream;
    private final PublishSubject<OpenDatePickerEvent> openFromDateSubject;
    public Observable<OpenDatePickerEvent> openFromDateStream;
    private final PublishSubject<ShowLoginMessageEvent> showLoginMessageEventSubject;
    public Observable<ShowLoginMessageEvent> showLoginMessageEventStream;
    private final PublishSubject<OpenDatePickerEvent> openToDateSubject;
    public Observable<OpenDatePickerEvent> openToDateStream;

    private final BehaviorSubject<Object> refreshDataSourceStream;
    /**
     * Starts as an empty string so filtersStream can combine before any search, and empty text
     * selects the plain issue listing.
     */
    private final BehaviorSubject<String> searchQuerySubject;
    public final Observable<Boolean> showClearButtonStream; //Emits true/false based on if current search query is empty or not.
    private final BehaviorSubject<DisplayDate> filterFromDateSubject; //Latest value is emitted when setFromDate is called
    private final BehaviorSubject<DisplayDate> filterToDateSubject; //Latest value is emitted when setToDate is called
    /**
     * Created without a default, so filtersStream emits nothing until updateTitles pushes the
     * first list.
     */
    private final BehaviorSubject<TitleFilterList> filterTitlesSubject; //Saves user selected titles and latest is emitted when updateTitles is called
    private final Observable<Filters> filtersStream; //Combines the latest search query, titles and dates
    public Observable<DisplayFilters> filters;
    /**
     * Read once from the offline configuration in the constructor; later configuration changes do
     * not affect it.
     */
    private final boolean isSingleTitleSelection;

    public Observable<ArchiveItemData> searchResultStream; //Archive data is updated when searchDataSource updates
    private final Observable<PagingDataSource<SearchSourceItem>> searchDataSource; //Starts getting data from search query when filtersStream are updated
    public Observable<Boolean> showSearchStream; //Emits value based on if we should show search or not

    private final ArchiveFilterManager archiveFilterManager;
    private final IssueManager issueManager;
    private final UserManager userManager;
    private final AppConfigurationManager appConfigurationManager;

    public ArchiveViewModel(Application application) {
        super(application);

        // Collaborators are built or fetched here directly rather than passed in.
        archiveFilterManager = new ArchiveFilterManagerImpl();
        issueManager = PrenlyIssueManager.getInstance();
        userManager = new UserManager();
        appConfigurationManager = AppConfigurationManager.getInstance();
        itemConverter = new ArchiveAdapterItemConverter();
        loadingIssuesFlow = IssueDownloadService.issueOpenInProgressFlow;

        openTitleSelectorSubject = PublishSubject.create();
        openTitleSelectorStream = new ObservableHide<>(openTitleSelectorSubject).observeOn(AndroidSchedulers.mainThread());
        openFromDateSubject = PublishSubject.create();
        openFromDateStream = new ObservableHide<>(openFromDateSubject).observeOn(AndroidSchedulers.mainThread());
        showLoginMessageEventSubject = PublishSubject.create();
        showLoginMessageEventStream = new ObservableHide<>(showLoginMessageEventSubject).observeOn(AndroidSchedulers.mainThread());
        openToDateSubject = PublishSubject.create();
        openToDateStream = new ObservableHide<>(openToDateSubject).observeOn(AndroidSchedulers.mainThread());

        searchQuerySubject = BehaviorSubject.createDefault("");
        // Unlike the other public streams this one is not moved to the main thread, so it emits on
        // whichever thread calls searchQuery.
        showClearButtonStream = new ObservableMap<>(searchQuerySubject, TextChecks.IS_NOT_EMPTY);

        // Both dates start as NoValue, meaning no date bound until a date is set.
        filterFromDateSubject = BehaviorSubject.createDefault(DisplayDate.NoValue());
        filterToDateSubject = BehaviorSubject.createDefault(DisplayDate.NoValue());
        filterTitlesSubject = BehaviorSubject.create();
        Observable<TitleFilterList> filterTitlesStream = new ObservableHide<>(filterTitlesSubject);

        // combineLatest waits until all four sources have a value; distinctUntilChanged drops a
        // Filters equal to the previous one, so setting the same search text again does not
        // rebuild the data source.
        filtersStream = Observable.combineLatest(new ObservableHide<>(searchQuerySubject), filterTitlesStream, new ObservableHide<>(filterFromDateSubject), new ObservableHide<>(filterToDateSubject), Filters::new).distinctUntilChanged();
        filters = new ObservableMap<>(filtersStream, FunctionDispatcher.FILTERS).observeOn(AndroidSchedulers.mainThread());

        // Emitting on this stream recreates the data source with the current filters
        refreshDataSourceStream = BehaviorSubject.createDefault(true);
        // Combining the refresh trigger with filtersStream means a refresh emits again even when
        // the filters are unchanged, which yields a new source; share lets the single downstream
        // chain reuse one upstream subscription.
        searchDataSource = new ObservableMap<>(Observable.combineLatest(refreshDataSourceStream, filtersStream, DispatchFunction.FILTERS_COMBINER), new ViewModelFunction(this, 13)).subscribeOn(Schedulers.io()).share();
        // switchMap drops the subscription to the previous source's results when a new source
        // arrives, so pages from older filters never reach the list.
        Observable<ArchiveItemData> itemDataFlow = searchDataSource.switchMap(new ArchiveFragmentCallbacks(this, 4));

        // Share the item data and hand the last value to new subscribers
        Objects.requireNonNull(itemDataFlow);
        // ReplayingShare caches the latest ArchiveItemData and hands it to each new subscriber, so
        // a recreated view sees the current list immediately without rebuilding the source.
        Observable replayingItemData = itemDataFlow.compose(ReplayingShare.instance());
        Objects.requireNonNull(replayingItemData, "source is null");
        searchResultStream = replayingItemData.observeOn(AndroidSchedulers.mainThread());

        Observable<Boolean> showSearchViewFlow = Observable.just(false);
        Objects.requireNonNull(appConfigurationManager.observeAppConfiguration);
        Observable<Boolean> showSearchViewConfigurationFlow = new ObservableMap<>(appConfigurationManager.observeAppConfiguration, ArchiveViewModel::mapAppConfig);
        // concat emits false first and only then follows the configuration, so search stays hidden
        // until the configuration reports appHasIssueSearch as true; repeats are dropped.
        showSearchStream = Observable.concat(showSearchViewFlow, showSearchViewConfigurationFlow).distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());

        AppConfig config = appConfigurationManager.fetchOffline();
        // A missing offline configuration falls back to multi-title selection.
        isSingleTitleSelection = config != null && config.archiveTitleSingleSelect;
        // Seeds filterTitlesSubject, the last filter input without a value, which lets
        // filtersStream emit and the first data source be built.
        updateTitles();
        // Registration lets onEvent reload titles when the title list changes; onCleared
        // unregisters.
        EventBus.getDefault().register(this);

        // Keep the search results subscribed for as long as this view model's scope lasts
        Observable<ArchiveItemData> searchStream = this.searchResultStream;
        // This subscription keeps the shared upstream alive while no view listens and is disposed
        // when the scope from requestScope ends.
        AutoDisposeConverter converter = AutoDispose.autoDisposable(this);
        Objects.requireNonNull(searchStream);
        ((ObservableSubscribeProxy) converter.apply(searchStream)).subscribe();
    }

    /**
     * Maps each configuration emission to its issue-search flag for showSearchStream.
     */
    public static Boolean mapAppConfig(AppConfig config) {
        return config.appHasIssueSearch;
    }

    /**
     * The selector is shown only with two or more titles; with one or none there is nothing to
     * choose, e.g. titleCount 1 gives false.
     */
    public static DisplayFilters mapFilters(Filters value) {
        boolean showTitleSelector = value.titles.titleCount() > 1;
        return new DisplayFilters(value, showTitleSelector);
    }

    /**
     * Ignores the trigger value and returns the current filters unchanged, so any emission of the
     * trigger maps to the filters as they stand.
     */
    public static Filters keepFilters(@SuppressWarnings("unused") Object trigger, Filters current) {
        return current;
    }

    private static Boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Saved selections are keyed by the title id as a string, and a title with no saved entry
     * counts as checked; e.g. saved {"12": false} with titles 12 and 34 gives 12 unchecked and 34
     * checked. With search text present, non-searchable titles stay in the list but are marked not
     * to be shown.
     */
    private List<TitleFilter> createTitleItems(Map<String, Boolean> archiveFilterTitles, boolean forOnlySearchableItems) {
        List<Title> titles = getTitles();
        List<TitleFilter> allTitleItems = new ArrayList<>();
        for (Title title : titles) {
            Boolean selected = archiveFilterTitles.get(new StringBuilder().append("").append(title.getId()).toString());
            boolean shouldShow = !forOnlySearchableItems || title.isUserSearchable();
            boolean checked = selected != null ? selected : true;
            allTitleItems.add(new TitleFilter(title.getId(), title.getName(), checked, shouldShow, title.isUserSearchable(), TitleFilter.Type.TITLE));
        }

        return allTitleItems;
    }

    /**
     * The plain listing uses every selected title, while createSearchQuery below uses only the
     * selected titles that are also searchable.
     */
    private IssueQuery createIssueQuery(Filters filters) {
        return new IssueQuery(filters.titles.getSelectedTitleIds(), filters.fromDate.date, filters.toDate.date);
    }

    private SearchQuery createSearchQuery(Filters filters) {
        return new SearchQuery(
                filters.titles.getSelectedSearchableTitleIds(),
                filters.query,
                filters.fromDate.date,
                filters.toDate.date
        );
    }

    /**
     * Passes the opening set and download statuses so each item's state reflects them at
     * conversion time.
     */
    private PublicationPreviewAdapterItem convertToAdapterItem(Set openingIssues, Map downloadStatuses, SearchSourceItem searchEntry) {
        return this.itemConverter.sourceToAdapterItem(searchEntry, openingIssues, downloadStatuses);
    }

    private ArchiveItemData buildItemData(Set openingIssues, Map downloadStatuses, PagingDataSource.SearchResult result) {
        // hasItems is taken from the raw results before the header, loading or retry rows are
        // added, so those rows never make an empty result look non-empty.
        boolean hasItems = !result.getItems().isEmpty();
        List publications = ArrayUtils.convert(
                result.getItems(),
                item -> this.convertToAdapterItem(openingIssues, downloadStatuses, (SearchSourceItem)item)
        );

        if(result.isTotalEntriesExists()) {
            int totalHits = result.totalEntries;

            int hitsHeaderPosition = 0;

            HeaderArchiveItem headerArchiveItem = new HeaderArchiveItem(
                SyneniaReaderApplication.getContext().getResources().getQuantityString(R.plurals.x_hits_plural, totalHits, totalHits),
                SEARCH_HITS_ITEM_ID, result.requestId,
                true
            );

            // The header goes first, then results, then a loading row, then a retry row. The
            // plural resource picks its form from totalHits, e.g. 1 selects the singular string.
            publications.add(hitsHeaderPosition, headerArchiveItem);
        }

        if(result.isLoading) {
            publications.add(new LoadingArchiveItem());
        }

        NoInternetCause lastPageFailedToLoad = result.errorLoadingLastPage;
        if(lastPageFailedToLoad != null)
            publications.add(new RetryArchiveItem(lastPageFailedToLoad, this.retryTextColor));

        return new ArchiveItemData(
                publications, hasItems,
                result.isLoading, result.isFinished, result.isFailedLoadingLastPage,
            new RequestData(result.requestId, result.totalEntries));
    }

    /**
     * combineLatest emits only after all three inputs have a value and then again whenever any
     * changes, so download or opening state updates items without reloading pages.
     */
    private Observable buildSourceState(PagingDataSource<SearchSourceItem> pagingSearchSource) {
        return Observable.combineLatest(
            loadingIssuesFlow,
            issueManager.getIssueDownloadStatusFlow(),
            pagingSearchSource.pageStream,
            new DispatchAdapter(this, 13));
    }

    /**
     * This and the next two static methods take the view model explicitly, letting code outside
     * the class reach its private methods.
     */
    public static Observable observeSourceState(ArchiveViewModel viewModel, PagingDataSource<SearchSourceItem> pagingSearchSource) {
        return viewModel.buildSourceState(pagingSearchSource);
    }

    public static ArchiveItemData toItemData(ArchiveViewModel viewModel, Set openingIssues, Map downloadStatuses, PagingDataSource.SearchResult result) {
        return viewModel.buildItemData(openingIssues, downloadStatuses, result);
    }

    public static PagingDataSource<SearchSourceItem> createSearchDataPager(ArchiveViewModel viewModel, Filters filters) {
        return viewModel.createSearchDataPager(filters);
    }

    private PagingDataSource<SearchSourceItem> createSearchDataPager(Filters filters) {
        timestampLastRefresh = System.currentTimeMillis();
        PagingDataSource<SearchSourceItem> dataSource;

        String query = filters.query;
        // Null or empty text lists issues by titles and dates; any other text runs a search over
        // searchable titles.
        if(query == null || query.isEmpty()) {
            IssueDataApiImpl issueApi = new IssueDataApiImpl(PrenlyIssueManager.getInstance());
            dataSource = new IssueDataSource(issueApi, createIssueQuery(filters));
        } else {
            SearchDataNetworkApi searchApi = new SearchDataNetworkApi(PrenlyIssueManager.getInstance());
            dataSource = new SearchDataSource(searchApi, createSearchQuery(filters));
        }

        // The first page is requested at once, before anyone subscribes to the source's page
        // stream, and the field is replaced so loadNextPage pages the newest source.
        dataSource.loadNext();
        currentDataSource = dataSource;

        return dataSource;
    }

    /**
     * Returns NoValue when there is no offline configuration or no earliest date; otherwise the
     * date is converted through its local date fields.
     */
    private DisplayDate getMinFromDateFromConfiguration() {
        DisplayDate minFromDate = DisplayDate.NoValue();
        AppConfig config = appConfigurationManager.fetchOffline();
        if (config != null) {
            Date archiveDatepickerEarliestDateValue = config.archiveDatepickerEarliestDate;
            if (archiveDatepickerEarliestDateValue != null) {
                minFromDate = DisplayDate.wrap(LocalDate.fromDateFields(archiveDatepickerEarliestDateValue));
            }
        }
        return minFromDate;
    }

    private void sendOpenIssueAnalyticsEvent(IssueIdentifier issueIdentifier) {
        // The same label is passed for both context arguments.
        Analytics.sendIssueOpen(SyneniaReaderApplication.getContext(), issueIdentifier, "archive", "archive");
    }

    /**
     * Rebuilds the title list from the saved filter and current search text; the new list flows
     * through filtersStream and rebuilds the data source only if the resulting Filters differ.
     */
    private void updateTitles() {
        ArchiveFilterTitles archiveFilterTitles = archiveFilterManager.getArchiveFilterTitles();
        boolean showOnlySearchableTitles = isNotEmpty(searchQuerySubject.getValue());
        TitleFilterList filterList = new TitleFilterList(
                archiveFilterTitles.isAllTitlesSelected(),
                createTitleItems(archiveFilterTitles.getArchiveFilterTitles(), showOnlySearchableTitles),
                this.isSingleTitleSelection);
        filterTitlesSubject.onNext(filterList);
    }

    private List<Title> getTitles() {
        List<Title> listToSort = new ArrayList<>();
        for (Title aTitle : TitleCache.getTitles().values()) {
            // Keeps titles visible in the archive and skips entries equal to one already
            // collected, then sorts the result.
            if (aTitle.isVisibleInArchive() && !listToSort.contains(aTitle)) {
                listToSort.add(aTitle);
            }
        }

        TitleUtils.sortTitles(listToSort);
        return listToSort;
    }

    @Override
    public CompletableSource requestScope() {
        // Supplies the lifecycle scope that ends the constructor's AutoDispose subscription.
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    /**
     * from and to are the picker's lower and upper bounds, and selected is the value currently
     * set.
     */
    public static class OpenDatePickerEvent {
        public final DisplayDate from;
        public final DisplayDate to;
        public final DisplayDate selected;

        public OpenDatePickerEvent(DisplayDate from, DisplayDate to, DisplayDate selected) {
            this.from = from;
            this.to = to;
            this.selected = selected;
        }
    }

    public static class DisplayFilters {
        public final Filters filters;
        public final boolean showTitleSelector;

        public DisplayFilters(Filters filters, boolean showTitleSelector) {
            this.filters = filters;
            this.showTitleSelector = showTitleSelector;
        }

        /**
         * Value equality over both fields, with a matching hashCode, so equal display filters
         * compare equal downstream.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DisplayFilters that = (DisplayFilters) o;
            return showTitleSelector != that.showTitleSelector ?
                    false :
                    Objects.equals(filters, that.filters);
        }

        @Override
        public int hashCode() {
            return Objects.hash(filters, showTitleSelector);
        }
    }

    public void pageLoaded() {
        // Titles are reloaded on every call, while the data source is rebuilt only when the
        // interval is exceeded.
        updateTitles();

        // Force a refresh of archive if time between requests is exceeded.
        if (Math.abs(System.currentTimeMillis() - timestampLastRefresh) > TIME_BETWEEN_REFRESH) {
            refreshDataSource();
        }
    }

    public void titlesClicked() {
        // Searchable-only mode applies whenever search text is present, matching how updateTitles
        // marks titles.
        boolean showOnlySearchableTitles = isNotEmpty(searchQuerySubject.getValue());
        openTitleSelectorSubject.onNext(new OpenTitleSelectorAction(showOnlySearchableTitles, this.isSingleTitleSelection));
    }

    public void notifyTitlesUpdated() {
        updateTitles();
    }

    public void deleteItemClicked(RemovableItem item) {
        // Status changes for this issue reach the list through the download-status flow combined
        // in buildSourceState.
        issueManager.deleteDownloadedIssue(item.getIssueIdentifier());
    }

    public void downloadItemClicked(PublicationPreviewBrowsableItem item) {
        IssueIdentifier issueIdentifier = item.getIssueIdentifier();
        issueManager.downloadIssue(issueIdentifier);
    }

    public void loadNextPage() {
        Objects.requireNonNull(logger);
        // Before the first source is built this does nothing.
        if(currentDataSource != null)
            currentDataSource.loadNext();
    }

    public void setRetryTextColor(int color) {
        this.retryTextColor = color;
    }

    public void searchQuery(String searchText) {
        Objects.requireNonNull(logger);
        TitleFilterList filterList = filterTitlesSubject.getValue();
        AppConfig config = appConfigurationManager.fetchOffline();
        // The login message replaces the search only when all hold: non-empty text, a loaded title
        // list, an offline configuration, no searchable titles in the list, no logged-in user and
        // an app with login. Empty text always passes, so clearing the search is never blocked.
        boolean notifyExternalListener = isNotEmpty(searchText) && filterList != null && config != null
                && !filterList.hasSearchableTitles() && !userManager.isLoggedIn() && config.appHasLogin;
        if (notifyExternalListener) {
            // The query is not stored in this case, so the shown results stay as they were.
            showLoginMessageEventSubject.onNext(new ShowLoginMessageEvent());
        } else {
            searchQuerySubject.onNext(searchText);
        }
    }

    public void toDateClicked() {
        DisplayDate fromDate = filterFromDateSubject.getValue();
        DisplayDate toDate = filterToDateSubject.getValue();
        // Without a from-date, the configured earliest date is the lower bound.
        if (DisplayDate.NoValue().equals(fromDate)) {
            fromDate = getMinFromDateFromConfiguration();
        }

        // The to-date picker gets no upper bound, and its lower bound keeps the to-date from
        // falling before the from-date.
        OpenDatePickerEvent event = new OpenDatePickerEvent(fromDate, DisplayDate.NoValue(), toDate);
        openToDateSubject.onNext(event);
    }

    public void setToDate(LocalDate date) {
        Objects.toString(date);
        Objects.requireNonNull(logger);
        DisplayDate displayDate = DisplayDate.wrap(date);
        // A new value emits a new Filters through filtersStream, which rebuilds the data source.
        filterToDateSubject.onNext(displayDate);
    }

    public void clearToDate() {
        Objects.requireNonNull(logger);
        // Removing the bound emits through filtersStream like any other filter change.
        filterToDateSubject.onNext(DisplayDate.NoValue());

    }

    public void clearFilterClicked() {
        // Each reset emits separately, so up to three Filters values may pass in turn;
        // distinctUntilChanged drops unchanged ones and switchMap discards sources superseded by
        // the next. Search text is kept.
        filterToDateSubject.onNext(DisplayDate.NoValue());
        filterFromDateSubject.onNext(DisplayDate.NoValue());
        archiveFilterManager.resetIssueFilters();
        // Reloads titles from the manager so the reset selection is emitted.
        updateTitles();
    }

    public void clearFromDate() {
        Objects.requireNonNull(logger);
        filterFromDateSubject.onNext(DisplayDate.NoValue());
    }

     public void fromDateClicked() {
        DisplayDate fromDate = filterFromDateSubject.getValue();
        DisplayDate toDate = filterToDateSubject.getValue();

         // The lower bound always comes from the configuration, and the current to-date serves as
         // the upper bound so the from-date cannot pass it.
         OpenDatePickerEvent event = new OpenDatePickerEvent(getMinFromDateFromConfiguration(), toDate, fromDate);
         openFromDateSubject.onNext(event);
     }

    public void setFromDate(LocalDate date) {
        Objects.toString(date);
        Objects.requireNonNull(logger);
        DisplayDate displayDate = DisplayDate.wrap(date);
        filterFromDateSubject.onNext(displayDate);
    }

    public void openIssueClicked(IssueIdentifier issueId) {
        // The analytics event is sent before opening, here and in the two methods below.
        sendOpenIssueAnalyticsEvent(issueId);
        IssueDownloadService.forIssue(issueId)
                .open();
    }

    public void openArticleClicked(IssueIdentifier issueId, int articleId) {
        sendOpenIssueAnalyticsEvent(issueId);
        IssueDownloadService.forIssue(issueId)
                .setArticleId(articleId)
                .open();
    }

    public void openReplicaClicked(IssueIdentifier issueId, int pageNo, int spreadId, ReplicaSearchBoxes searchBoxes) {
        sendOpenIssueAnalyticsEvent(issueId);
        IssueDownloadService.forIssue(issueId)
                .setPage(spreadId, pageNo, searchBoxes)
                .open();
    }

    private void refreshDataSource() {
        // BehaviorSubject does not drop repeated values, so emitting true again still reaches
        // combineLatest and rebuilds the data source.
        refreshDataSourceStream.onNext(true);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The check keeps unregistering from running when the view model is not registered.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void onEvent(TitleListUpdatedEvent event) {
        // EventBus delivers TitleListUpdatedEvent here after the constructor registers this
        // object.
        updateTitles();
    }

    public void handleAction(PublicationPreviewAdapter.PublicationPreviewActions action) {
        // Any action type not matched below is ignored.
        if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.OpenArticle) {
            PublicationPreviewAdapter.PublicationPreviewActions.OpenArticle articleAction = (PublicationPreviewAdapter.PublicationPreviewActions.OpenArticle) action;
            openArticleClicked(articleAction.getIssueIdentifier(), articleAction.getArticleId());
        } else if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.OpenReplicaSpreadAction) {
            PublicationPreviewAdapter.PublicationPreviewActions.OpenReplicaSpreadAction openReplicaAction = (PublicationPreviewAdapter.PublicationPreviewActions.OpenReplicaSpreadAction) action;
            openReplicaClicked(
                openReplicaAction.getIssueIdentifier(),
                openReplicaAction.getPageNo(),
                openReplicaAction.getSpreadId(),
                openReplicaAction.getSearchBoxes()
            );
        } else if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue) {
            PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue issueAction = (PublicationPreviewAdapter.PublicationPreviewActions.OpenIssue) action;
            openIssueClicked(issueAction.getItem().getIssueIdentifier());
        } else if (action instanceof PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction) {
            PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction downloadAction = (PublicationPreviewAdapter.PublicationPreviewActions.DownloadClickAction) action;
            downloadItemClicked(downloadAction.getItem());
        }
    }

    /**
     * Opens the title selector dialog.
     */
    public static class OpenTitleSelectorAction {
        /**
         * Set from the search text at click time; isSingleTitleSelection carries the configuration
         * value read at construction.
         */
        public final boolean showOnlySearchableItems;
        public final boolean isSingleTitleSelection;
        public OpenTitleSelectorAction(boolean showOnlySearchableItems, boolean isSingleTitleSelection) {
            this.showOnlySearchableItems = showOnlySearchableItems;
            this.isSingleTitleSelection = isSingleTitleSelection;
        }
    }

    /**
     * Asks the view to show a login message.
     */
    public static class ShowLoginMessageEvent {
        public ShowLoginMessageEvent() {
        }
    }
}
