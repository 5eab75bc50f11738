/*
 * Loads a list page by page and publishes each state as an immutable SearchResult snapshot. A
 * BehaviorSubject holds the latest snapshot, starting empty, and pageStream exposes it read-only.
 * loadNext picks a page, publishes a loading placeholder for it, then runs the subclass's loadPage
 * on the io scheduler; the callback replaces the placeholder with the loaded or failed page
 * through addPage. Subclasses supply loadPage and requestId. requestId is called while the base
 * class initializes its fields, before any subclass field is assigned.
 */
package se.synenia.media.reader.screens.archive.datasource;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import se.synenia.media.reader.event.net.NoInternetCause;
import se.synenia.media.reader.utils.ConnectivityUtils;

import unnamed.DefaultLogger;
import io.reactivex.internal.operators.observable.ObservableHide;
import unnamed.Logger;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

public abstract class PagingDataSource<T> {
    private static final String TAG;
    private static final Logger logger;
    private final BehaviorSubject<SearchResult<T>> pageSubject = BehaviorSubject.createDefault(new SearchResult<>(requestId()));
    /**
     * Wrapping the subject in ObservableHide keeps subscribers from casting it back and pushing
     * values.
     */
    public Observable<SearchResult<T>> pageStream;
    /**
     * Used both to turn a page number into an offset and to decide whether a result is the last
     * page.
     */
    public final int pageSize;

    static {
        TAG = "PagingDataSource";
        logger = new DefaultLogger(Log.ASSERT);
    }

    public PagingDataSource(int pageSize) {
        pageStream = new ObservableHide<>(pageSubject);
        this.pageSize = pageSize;
    }

    public void loadNext() {
        SearchResult<T> result = pageSubject.getValue();
        // A loading placeholder is already present, so repeated triggers, such as scrolling, do
        // not start duplicate requests.
        if (result.isLoading) {
            return;
        }
        int pageToLoad = getPageToLoad(result);
        // With pageSize 20 and pages 0 and 1 loaded, pageToLoad is 2 and offset is 40.
        int offset = pageSize * pageToLoad;
        // Passing -1 makes totalEntries unknown in the snapshot until a result arrives. The
        // placeholder's isLoading flag is what makes the early return above work.
        addPage(-1, Page.createLoading(pageToLoad));
        // loadPage runs on an io thread, so the callbacks, and the onNext emission in addPage,
        // happen off the calling thread.
        Schedulers.io().scheduleDirect(() -> loadPage(offset, new LoadPageCallback<T>() {
            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "failed to load page", e);
                // If the device is connected, the failure is blamed on the server; otherwise on
                // missing internet.
                NoInternetCause cause = ConnectivityUtils.isConnectedToInternet() ? NoInternetCause.UNREACHABLE_SERVER
                        : NoInternetCause.NO_INTERNET;
                // The placeholder is replaced by a failed page with the same number. This clears
                // isLoading and lets the next loadNext retry that page.
                PagingDataSource.this.addPage(-1, Page.createFailedLoading(pageToLoad, cause));
            }

            @Override
            public void onResult(int totalEntries, List<T> list) {
                // A page shorter than the page size is the last one.
                Page<T> page = new Page<>(pageToLoad, list, false, list.size() != PagingDataSource.this.pageSize, false, null);
                PagingDataSource.this.addPage(totalEntries, page);
            }
        }));
    }

    // Retries the first failed page, otherwise continues after the loaded pages.
    private int getPageToLoad(SearchResult<T> result) {
        // Pages are kept sorted, so the lowest-numbered failed page is retried first.
        for (Page<T> page : result.pages) {
            if (page.failedLoading) {
                return page.pageNr;
            }
        }
        // Only reached with no failed pages and no placeholder, so the pages are 0 to n-1 and n is
        // the next page number.
        return result.getSize();
    }

    /**
     * Builds the next snapshot from the current one and emits it. The given totalEntries replaces
     * the previous total.
     */
    public void addPage(int totalEntries, Page<T> page) {
        SearchResult<T> result = pageSubject.getValue();
        pageSubject.onNext(result.addPage(totalEntries, page));
    }

    /**
     * offset is pageSize times the page number. The size of the list passed to onResult is
     * compared with pageSize to detect the end.
     */
    public abstract void loadPage(int offset, LoadPageCallback<T> callback);

    public abstract long requestId();

    public interface LoadPageCallback<T> {
        void onError(Throwable e);

        void onResult(int totalEntries, List<T> items);
    }

    public interface ItemConverter<E, T> {
        T map(E item);
    }

    /**
     * A page is in one of three states: loaded, a loading placeholder, or a failed load with its
     * cause.
     */
    public static class Page<T> {
        public final int pageNr;
        private final List<T> items;
        public final boolean isLastPage;
        public final boolean isLoading;
        public final boolean failedLoading;
        private final NoInternetCause errorWhileLoading;

        public Page(int pageNr, List<T> items, boolean isLoading, boolean isLastPage, boolean failedLoading,
                NoInternetCause errorWhileLoading) {
            this.pageNr = pageNr;
            this.items = items;
            this.isLastPage = isLastPage;
            this.isLoading = isLoading;
            this.failedLoading = failedLoading;
            this.errorWhileLoading = errorWhileLoading;
        }

        public static <T> Page<T> createFailedLoading(int pageNr, NoInternetCause cause) {
            return new Page<>(pageNr, new ArrayList<>(), false, false, true, cause);
        }

        public static <T> Page<T> createLoading(int pageNr) {
            return new Page<>(pageNr, new ArrayList<>(), true, false, false, null);
        }

        public NoInternetCause getErrorWhileLoading() {
            return errorWhileLoading;
        }

        public List<T> getItems() {
            // Returns a copy, so callers cannot change the page's list.
            return new ArrayList<>(items);
        }

        public <E> Page<E> map(ItemConverter<T, E> mapper) {
            ArrayList<E> newItems = new ArrayList<>();
            for (T item : items) {
                newItems.add(mapper.map(item));
            }
            // The error cause is carried over, so a SearchResult built from mapped pages still
            // reports the failed page and its cause.
            return new Page<>(pageNr, newItems, isLoading, isLastPage, failedLoading, errorWhileLoading);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Page<?> that = (Page<?>) o;
            // errorWhileLoading is not compared, so failed pages that differ only in cause are
            // equal.
            return pageNr == that.pageNr && isLastPage == that.isLastPage && isLoading == that.isLoading && failedLoading == that.failedLoading && Objects.equals(items, that.items);
        }

        @Override
        public int hashCode() {
            return Objects.hash(pageNr, isLastPage, isLoading, failedLoading, items);
        }

        @Override
        public String toString() {
            return "Page{" +
                    "pageNr=" + pageNr +
                    ", isLastPage=" + isLastPage +
                    ", isLoading=" + isLoading +
                    ", failedLoading=" + failedLoading +
                    ", items=" + items +
                    '}';
        }
    }

    public static class SearchResult<T> {
        /**
         * Sentinel meaning the total is not known. It is used for the initial snapshot and while a
         * page loads or has failed.
         */
        public static int TOTAL_ENTRIES_UNKNOWN = -1;

        public final long requestId;
        private List<Page<T>> pages;
        public final boolean isFinished;
        public final boolean isLoading;
        public final boolean isFailedLoadingLastPage;
        public final NoInternetCause errorLoadingLastPage;
        public final int totalEntries;

        public SearchResult(long requestId) {
            this(requestId, TOTAL_ENTRIES_UNKNOWN, new ArrayList<>());
        }

        public SearchResult(long requestId, List<Page<T>> pages) {
            this(requestId, TOTAL_ENTRIES_UNKNOWN, pages);
        }

        /**
         * Derives the flags from the pages: loading if any page is loading, finished if any page
         * is the last. The failure flag and cause come from any page that has a non-null cause, so
         * a failed page created with a null cause would not set them.
         */
        public SearchResult(long requestId, int totalEntries, List<Page<T>> pages) {
            this.totalEntries = totalEntries;
            this.requestId = requestId;
            // Copied, so later changes to the caller's list do not reach this snapshot.
            this.pages = new ArrayList<>(pages);
            boolean loading = false;
            boolean finished = false;
            boolean failedLastPage = false;
            NoInternetCause errorWhileLoading = null;
            for (Page<T> page : pages) {
                loading = loading || page.isLoading;
                finished = finished || page.isLastPage;
                if (page.errorWhileLoading != null) {
                    failedLastPage = true;
                    // Later pages overwrite earlier ones, so with sorted pages the reported cause
                    // is that of the highest-numbered failed page.
                    errorWhileLoading = page.errorWhileLoading;
                }
            }
            this.isLoading = loading;
            this.isFinished = finished;
            isFailedLoadingLastPage = failedLastPage;
            errorLoadingLastPage = errorWhileLoading;
        }

        public <E> SearchResult<E> mapItems(ItemConverter<T, E> mapper) {
            ArrayList<Page<E>> newPages = new ArrayList<>();
            for (Page<T> page : pages) {
                newPages.add(page.map(mapper));
            }
            // The mapped result keeps requestId and totalEntries, so it reports the same state as
            // this one.
            return new SearchResult<>(requestId, totalEntries, newPages);
        }

        public SearchResult<T> addPage(int totalEntries, Page<T> page) {
            // Copy the pages, replace any page with the same number and keep them sorted by page number.
            ArrayList<Page<T>> newPages = new ArrayList<>(pages);
            Page<T> same = null;
            for (Page<T> existing : pages) {
                if (existing.pageNr == page.pageNr) {
                    same = existing;
                    break;
                }
            }
            if (same != null) {
                newPages.remove(same);
            }
            newPages.add(page);
            // Sorting keeps the numbering order that getPageToLoad and getItems rely on. For
            // example, adding loaded page 1 to [0, 1(loading)] yields [0, 1(loaded)].
            Collections.sort(newPages, (left, right) -> left.pageNr - right.pageNr);

            return new SearchResult<T>(requestId, totalEntries, newPages);
        }

        public List<T> getItems() {
            ArrayList<T> result = new ArrayList<>();
            for (Page<T> page : pages) {
                result.addAll(page.items);
            }
            return result;
        }

        /**
         * Counts items without building the combined list that getItems creates.
         */
        public int getItemsSize() {
            int count = 0;
            for (Page<T> page : pages) {
                count += page.items.size();
            }
            return count;
        }

        /**
         * Counts placeholder and failed pages as well as loaded ones.
         */
        public int getSize() {
            return pages.size();
        }

        public boolean isTotalEntriesExists() {
            return totalEntries != TOTAL_ENTRIES_UNKNOWN;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SearchResult<?> that = (SearchResult<?>) o;
            // requestId and errorLoadingLastPage take no part in equality.
            return isFinished == that.isFinished && isLoading == that.isLoading && isFailedLoadingLastPage == that.isFailedLoadingLastPage && totalEntries == that.totalEntries && Objects.equals(pages, that.pages);
        }

        @Override
        public int hashCode() {
            return Objects.hash(pages, isFinished, isLoading, isFailedLoadingLastPage, totalEntries);
        }

        @Override
        public String toString() {
            return "SearchResult{" +
                    "pages=" + pages +
                    ", isFinished=" + isFinished +
                    ", isLoading=" + isLoading +
                    ", isFailedLoadingLastPage=" + isFailedLoadingLastPage +
                    ", totalEntries=" + totalEntries +
                    '}';
        }
    }
}
