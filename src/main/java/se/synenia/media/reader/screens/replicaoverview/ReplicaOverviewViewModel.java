/*
 * Builds the page overview of an issue and drives its bookmark navigation. setPrimaryIssue hands
 * the issue and its insert issues to IssueDataManager. Every change of that list is mapped by
 * mapItems into overview rows, which are also kept in items for goToBookmark. bookmarkStream joins
 * those rows with the hovered bookmark to tell the screen whether a previous or next bookmark
 * exists. Insert issues are loaded on an io thread when expanded, and one-shot effects for
 * scrolling, opening a page and errors go out through PublishSubjects, so only current subscribers
 * receive them.
 */
package se.synenia.media.reader.screens.replicaoverview;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.ReadingModeActivity;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueData;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.IssueDataManager;
import se.synenia.media.reader.screens.replicaoverview.adapter.items.OverviewItem;
import se.synenia.media.reader.screens.replicaoverview.effect.ErrorMessageEffect;
import se.synenia.media.reader.screens.replicaoverview.effect.OpenPageEffect;
import se.synenia.media.reader.screens.replicaoverview.state.BookmarkNavigatorState;
import se.synenia.media.reader.utils.ArrayUtils;

import timber.log.Timber;

/**
 * The page overview of an issue: its spreads, each part of the issue being a bookmark, followed by
 * its insert issues, which are expanded on request.
 */
public class ReplicaOverviewViewModel extends AndroidViewModel {

    private final IssueDataManager issueDataManager = new IssueDataManager();
    /**
     * The bookmark the screen reports as shown. goToBookmark steps from it and bookmarkStream
     * labels with it.
     */
    private final BehaviorSubject<String> hoveredBookmark = BehaviorSubject.createDefault("");
    private final PublishSubject<Integer> goToBookmarkEvents = PublishSubject.create();
    private final PublishSubject<OpenPageEffect> openPageEvents = PublishSubject.create();
    private final PublishSubject<ErrorMessageEffect> errorMessages = PublishSubject.create();
    /**
     * Pending insert issue loads, disposed in onCleared.
     */
    private final CompositeDisposable loads = new CompositeDisposable();
    private IssueIdentifier primaryIdentifier;
    /**
     * Index of the selected primary spread. -1 selects none, because no loop index in mapItems
     * equals it.
     */
    private int selectedSpreadPos = -1;
    /**
     * Last rows built by mapItems, read by goToBookmark to find bookmarks and item positions. It
     * stays empty until itemsStream has a subscriber.
     */
    private List<OverviewItem> items = Collections.emptyList();

    public final Observable<List<OverviewItem>> itemsStream;
    public final Observable<BookmarkNavigatorState> bookmarkStream;
    public final Observable<Integer> goToBookmarkEventStream = goToBookmarkEvents.hide();
    public final Observable<OpenPageEffect> openReplicaPageStream = openPageEvents.hide();
    public final Observable<ErrorMessageEffect> errorMessageStream = errorMessages.hide();

    public ReplicaOverviewViewModel(@NonNull Application application) {
        super(application);
        // replay(1).autoConnect() maps once for all subscribers and connects on the first one,
        // which also starts filling items. Later subscribers, such as bookmarkStream, get the
        // latest rows at once.
        itemsStream = issueDataManager.issuesStream()
                .map(issues -> mapItems(this, issues))
                .replay(1)
                .autoConnect();
        // Only the navigator's fields are compared, so hover changes that give the same outcome
        // emit nothing.
        bookmarkStream = Observable.combineLatest(itemsStream, hoveredBookmark, this::bookmarkState)
                .distinctUntilChanged((a, b) -> a.hasNext == b.hasNext && a.hasPrevious == b.hasPrevious
                        && a.label.equals(b.label) && a.isEmpty() == b.isEmpty());
    }

    /**
     * Shows the container's issue with the spread at spreadPos selected (none when negative).
     */
    public void setPrimaryIssue(ReadingModeActivity.IssueContainer issueContainer, int spreadPos) {
        Issue issue = issueContainer.getIssue();
        primaryIdentifier = issue.getIdentifier();
        // Must be set before setIssues below, which runs mapItems at once for connected
        // subscribers, so the selection is applied in that first mapping.
        selectedSpreadPos = spreadPos;
        List<IssueData> issues = new ArrayList<>();
        // The primary issue goes in loaded and expanded. Each insert issue starts without its
        // Issue and collapsed, through convertInsertIssue.
        issues.add(new IssueData(primaryIdentifier, issue, true, true));
        issues.addAll(ArrayUtils.convert(issue.getInsertIssues(), ReplicaOverviewViewModel::convertInsertIssue));
        // An out-of-range position leaves the hovered bookmark as it was.
        if (spreadPos >= 0 && spreadPos < issue.getReplicaSpreads().size()) {
            hoveredBookmark.onNext(bookmarkOf(issue.getReplicaSpreads().get(spreadPos)));
        }
        issueDataManager.setIssues(issues);
    }

    public void previousBookmarkClicked() {
        goToBookmark(-1);
    }

    public void nextBookmarkClicked() {
        goToBookmark(1);
    }

    public void pageClicked(IssueIdentifier issueIdentifier, int spreadId, int pageId) {
        openPageEvents.onNext(new OpenPageEffect(issueIdentifier, spreadId, pageId));
    }

    public void updateBookmarkHovered(String bookmark) {
        // Null or an unchanged bookmark emits nothing, so scrolling within one part does not
        // recompute the navigator.
        if (bookmark != null && !bookmark.equals(hoveredBookmark.getValue())) {
            hoveredBookmark.onNext(bookmark);
        }
    }

    /**
     * Shows the pages of the insert issue, reading the issue first when it is not loaded yet.
     */
    public void expandIssueAndFetchIfNeeded(IssueIdentifier issueIdentifier) {
        IssueData data = issueDataManager.find(issueIdentifier);
        if (data == null) {
            return;
        }
        // Already loaded: only the expanded flag changes, with no reading.
        if (data.getIssue() != null) {
            issueDataManager.update(Collections.singletonList(data.withExpanded(true)));
            return;
        }
        // The issue is read on an io thread, and a missing stored issue becomes an error that is
        // logged and turned into a user message on the main thread. On success, the entry found
        // above gets the issue and is expanded in one update, which replaces the entry with the
        // same identifier.
        loads.add(Single.fromCallable(() -> {
                    Issue issue = ReadingModeActivity.IssueContainer.findIssue(issueIdentifier);
                    if (issue == null) {
                        throw new IllegalStateException("Issue " + issueIdentifier.getIssueId() + " is not stored");
                    }
                    return issue;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(issue -> issueDataManager.update(Collections.singletonList(data.withIssue(issue).withExpanded(true))),
                        error -> {
                            Timber.w(error, "Insert issue not loaded");
                            errorMessages.onNext(new ErrorMessageEffect(getApplication().getString(R.string.replica_overview_insert_issue_failed)));
                        }));
    }

    public void collapseIssue(IssueIdentifier issueIdentifier) {
        IssueData data = issueDataManager.find(issueIdentifier);
        if (data != null) {
            // Unknown identifiers are ignored, as in expandIssueAndFetchIfNeeded.
            issueDataManager.update(Collections.singletonList(data.withExpanded(false)));
        }
    }

    @Override
    protected void onCleared() {
        loads.dispose();
        super.onCleared();
    }

    /**
     * The spreads of the primary issue, then per insert issue its header and, when expanded, its
     * spreads.
     */
    public static List<OverviewItem> mapItems(ReplicaOverviewViewModel viewModel, List<IssueData> issues) {
        // Example: a primary issue with spreads s0 and s1, selectedSpreadPos 1, then a collapsed
        // insert named Extra gives rows s0, s1 (selected) and the Extra header. Expanding Extra
        // with two spreads adds two spread rows after the header, both with bookmark Extra.
        List<OverviewItem> items = new ArrayList<>();
        for (IssueData data : issues) {
            Issue issue = data.getIssue();
            // The primary entry must carry its Issue; its spreads take their bookmark from their
            // part.
            if (data.isPrimary()) {
                List<ReplicaSpread> spreads = issue.getReplicaSpreads();
                for (int i = 0; i < spreads.size(); i++) {
                    items.add(OverviewItem.spread(data.getIssueIdentifier(), spreads.get(i), bookmarkOf(spreads.get(i)),
                            i == viewModel.selectedSpreadPos));
                }
                continue;
            }
            // Without a loaded issue or a name, an insert falls back to its issue id. The name is
            // also the bookmark, so a header and its spreads form one bookmark group.
            String name = issue != null && issue.getName() != null ? issue.getName() : data.getIssueIdentifier().getIssueId();
            items.add(OverviewItem.insertIssue(data.getIssueIdentifier(), name, name, data.isExpanded()));
            if (data.isExpanded() && issue != null) {
                for (ReplicaSpread spread : issue.getReplicaSpreads()) {
                    items.add(OverviewItem.spread(data.getIssueIdentifier(), spread, name, false));
                }
            }
        }
        // Side effect: stores the rows for goToBookmark.
        viewModel.items = items;
        return items;
    }

    public static IssueData convertInsertIssue(InsertIssue insertIssue) {
        return new IssueData(insertIssue.getIssueIdentifier(), null, false, false);
    }

    private static String bookmarkOf(ReplicaSpread spread) {
        return spread.getPartSlug();
    }

    /** The bookmarks in list order, each once. */
    private static List<String> bookmarks(List<OverviewItem> items) {
        List<String> bookmarks = new ArrayList<>();
        for (OverviewItem item : items) {
            String bookmark = item.getBookmark();
            // Null bookmarks are skipped. A bookmark that appears again later is not added twice,
            // so its place is where it first appears.
            if (bookmark != null && !bookmarks.contains(bookmark)) {
                bookmarks.add(bookmark);
            }
        }
        return bookmarks;
    }

    private BookmarkNavigatorState bookmarkState(List<OverviewItem> items, String hovered) {
        List<String> bookmarks = bookmarks(items);
        int index = bookmarks.indexOf(hovered);
        // Example: bookmarks [news, sport, culture] with sport hovered give index 1, so next and
        // previous are both true and the label is sport. With culture hovered, next is false. A
        // hovered value not in the list gives index -1, both flags false and an empty label.
        return new BookmarkNavigatorState(index >= 0 && index < bookmarks.size() - 1, index > 0,
                index >= 0 ? hovered : "", bookmarks.size());
    }

    /**
     * Asks the screen to scroll to the first item of the bookmark step places away from the
     * hovered one.
     */
    private void goToBookmark(int step) {
        List<String> bookmarks = bookmarks(items);
        // A hovered bookmark that is not found gives -1. Next (+1) then goes to the first
        // bookmark, while previous gives -2 and returns.
        int index = bookmarks.indexOf(hoveredBookmark.getValue()) + step;
        if (index < 0 || index >= bookmarks.size()) {
            return;
        }
        String target = bookmarks.get(index);
        // Scrolls to the first row with the target bookmark, setting it as hovered before emitting
        // that position.
        for (int i = 0; i < items.size(); i++) {
            if (target.equals(items.get(i).getBookmark())) {
                hoveredBookmark.onNext(target);
                goToBookmarkEvents.onNext(i);
                return;
            }
        }
    }
}
