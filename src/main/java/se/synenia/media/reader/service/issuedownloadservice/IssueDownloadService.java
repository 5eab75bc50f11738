package se.synenia.media.reader.service.issuedownloadservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import se.synenia.domain.model.Article;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Page;
import se.synenia.domain.model.ReadingMode;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.activity.SyneniaReaderApplication;
import se.synenia.media.reader.replica.ReplicaNavigationHelper;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.IssueUtil;

import timber.log.Timber;

/**
 * Opens and downloads issues. {@code forIssue(id)...open()} opens an issue: a downloaded one is
 * read from disk, any other is downloaded completely while the callback is told as soon as it can
 * be read. Each issue has at most one download at a time; a second request joins the running one.
 * All callbacks run on the main thread.
 */
public class IssueDownloadService {

    public interface Callback {
        void onAccessDenied();

        /** The downloaded issue first, then its inserted issues. */
        void onDownloaded(IssueIdentifier[] issueIdentifiers);

        void onDownloadProgress(long bytesJustDownloaded, long bytesTotal);

        void onDownloadStarted();

        void onFail(Throwable e);

        void hideProgressBar();

        void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int pdfPageCount, int startingPage,
                          int totalPages);
    }

    public interface MediaDownloadedListener {
        void onMediaDownloaded(Media media);
    }

    private static final BehaviorSubject<Set<OpeningIssue>> openingIssues =
            BehaviorSubject.createDefault(Collections.emptySet());
    private static final BehaviorSubject<Map<IssueIdentifier, IssueProgressRecord>> downloadRecords =
            BehaviorSubject.createDefault(Collections.emptyMap());
    private static final Map<IssueIdentifier, Download> downloads = new HashMap<>();

    /** The issues being opened: added by open(), removed once readable or failed. */
    public static final Observable<Set<OpeningIssue>> issueOpenInProgressFlow = openingIssues.hide();

    private final IssueIdentifier issueIdentifier;
    private int articleId = -1;
    private int pageNr = -1;
    private int spreadId = -1;
    private ReplicaSearchBoxes searchBoxes = null;
    private Callback callback = null;

    private IssueDownloadService(IssueIdentifier issueIdentifier) {
        this.issueIdentifier = issueIdentifier;
    }

    public static IssueDownloadService forIssue(IssueIdentifier issueIdentifier) {
        return new IssueDownloadService(issueIdentifier);
    }

    public IssueDownloadService setArticleId(int articleId) {
        this.articleId = articleId;
        return this;
    }

    public IssueDownloadService setPage(int spreadId, int pageNo, ReplicaSearchBoxes searchBoxes) {
        this.spreadId = spreadId;
        this.pageNr = pageNo;
        this.searchBoxes = searchBoxes;
        return this;
    }

    public IssueDownloadService with(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Reads a downloaded issue from disk; any other issue is downloaded. Once the issue can be
     * read, the callback's onIssueReady gets the page to start on.
     */
    public void open() {
        final OpeningIssue opening = new OpeningIssue(issueIdentifier, articleId, pageNr);
        updateOpening(opening, true);
        final Callback openCallback = new OpenCallback(opening, callback);
        Dispatch.async.bg(() -> {
            IssueInfo info = IssueInfoCache.get(issueIdentifier);
            if (info != null && info.isAvailableOffline()) {
                try {
                    Issue issue = Observable.<Issue>create(emitter -> PrenlyIssueManager.loadIssueFile(issueIdentifier, emitter))
                            .blockingFirst();
                    Dispatch.async.main(() -> openCallback.onIssueReady(issueIdentifier, issue, 0, 0, 0));
                    return;
                } catch (RuntimeException e) {
                    Timber.w(e, "Downloaded issue %s not readable, downloading it again", issueIdentifier.getIssueId());
                }
            }
            download(issueIdentifier, false, openCallback);
        });
    }

    /**
     * Downloads the issue with its media, or joins the download already running for it.
     */
    public static void download(IssueIdentifier issueIdentifier, boolean backgroundCall, Callback callback) {
        Download download;
        boolean started = false;
        synchronized (downloads) {
            download = downloads.get(issueIdentifier);
            if (download == null) {
                download = new Download(issueIdentifier, backgroundCall);
                downloads.put(issueIdentifier, download);
                started = true;
            }
        }
        if (callback != null) {
            download.callbacks.add(callback);
            Dispatch.async.main(callback::onDownloadStarted);
            // Joining a download whose issue is readable already.
            Issue ready = download.issue;
            if (ready != null) {
                Dispatch.async.main(() -> callback.onIssueReady(issueIdentifier, ready, 0, 0, 0));
            }
        }
        if (started) {
            download.start();
        }
    }

    /**
     * Stops the running download of the issue, if any; whoever waits for it is told it failed.
     */
    public static void cancel(IssueIdentifier issueIdentifier) {
        Download download;
        synchronized (downloads) {
            download = downloads.get(issueIdentifier);
        }
        if (download != null) {
            download.cancelled = true;
            download.job.stop();
        }
    }

    /**
     * Null unless the issue is being downloaded.
     */
    public static IssueProgressRecord getRecord(IssueIdentifier issueIdentifier) {
        return downloadRecords.getValue().get(issueIdentifier);
    }

    public static Observable<Map<IssueIdentifier, IssueProgressRecord>> downloadRecordsFlow() {
        return downloadRecords.hide();
    }

    /**
     * The job's download has ended, so its record goes; the issue may be downloaded again.
     */
    public static void removeJob(FetchCompleteIssueJob job) {
        synchronized (downloads) {
            Download download = downloads.get(job.getIssueIdentifier());
            if (download != null && download.job == job) {
                downloads.remove(job.getIssueIdentifier());
            }
        }
        emitRecords();
    }

    private static void emitRecords() {
        Map<IssueIdentifier, IssueProgressRecord> records = new HashMap<>();
        synchronized (downloads) {
            for (Download download : downloads.values()) {
                records.put(download.issueIdentifier, download.job.getProgressRecord());
            }
        }
        downloadRecords.onNext(Collections.unmodifiableMap(records));
    }

    private static synchronized void updateOpening(OpeningIssue opening, boolean add) {
        Set<OpeningIssue> set = new HashSet<>(openingIssues.getValue());
        if (add ? set.add(opening) : set.remove(opening)) {
            openingIssues.onNext(Collections.unmodifiableSet(set));
        }
    }

    /**
     * One running download of an issue and everybody waiting for it.
     */
    private static final class Download implements FetchCompleteIssueJob.Callback {
        final IssueIdentifier issueIdentifier;
        final boolean backgroundCall;
        final List<Callback> callbacks = new CopyOnWriteArrayList<>();
        FetchCompleteIssueJob job;
        volatile Issue issue = null;
        volatile boolean answered = false;
        volatile boolean denied = false;
        volatile boolean restartRequested = false;
        volatile boolean cancelled = false;

        Download(IssueIdentifier issueIdentifier, boolean backgroundCall) {
            this.issueIdentifier = issueIdentifier;
            this.backgroundCall = backgroundCall;
            createJob();
        }

        private void createJob() {
            job = new FetchCompleteIssueJob(issueIdentifier, backgroundCall, true, this);
            job.getProgressRecord().setListener(record -> {
                emitRecords();
                for (Callback callback : callbacks) {
                    Dispatch.async.main(() -> callback.onDownloadProgress(record.getFetchedBytes(), record.getTotalBytes()));
                }
            });
        }

        void start() {
            emitRecords();
            Dispatch.async.bg(job);
        }

        @Override
        public void onIssueReady(Issue issue) {
            this.issue = issue;
            for (Callback callback : callbacks) {
                Dispatch.async.main(() -> callback.onIssueReady(issueIdentifier, issue, 0, 0, 0));
            }
        }

        /**
         * Told in onDownloaded, once the run has ended and its record has gone: a later change of
         * the records would rebuild the opener's screen over the refusal.
         */
        @Override
        public void onAccessDenied() {
            denied = true;
        }

        @Override
        public void onFail() {
            answered = true;
            for (Callback callback : callbacks) {
                Dispatch.async.main(() -> callback.onFail(null));
            }
        }

        /**
         * The server no longer knows the user, who is now logged out: the download starts over
         * once this run has ended.
         */
        @Override
        public void restart() {
            restartRequested = true;
        }

        @Override
        public void hideProgressBar() {
            for (Callback callback : callbacks) {
                Dispatch.async.main(callback::hideProgressBar);
            }
        }

        /**
         * Runs on the main thread after every run of the job, whatever its outcome.
         */
        @Override
        public void onDownloaded() {
            if (restartRequested && !cancelled) {
                restartRequested = false;
                answered = false;
                denied = false;
                synchronized (downloads) {
                    if (downloads.containsKey(issueIdentifier)) {
                        return;
                    }
                    createJob();
                    downloads.put(issueIdentifier, this);
                }
                start();
                return;
            }
            for (Callback callback : callbacks) {
                if (job.isSuccess() && issue != null) {
                    callback.onDownloaded(identifiersOf(issue));
                } else if (denied) {
                    callback.onAccessDenied();
                } else if (!answered) {
                    callback.onFail(null);
                }
            }
        }
    }

    /**
     * Tells the opener where to start reading and ends the opening state once the issue is
     * readable or cannot be had.
     */
    private static final class OpenCallback implements Callback {
        private final OpeningIssue opening;
        private final Callback callback;
        private boolean ready = false;

        OpenCallback(OpeningIssue opening, Callback callback) {
            this.opening = opening;
            this.callback = callback;
        }

        @Override
        public void onAccessDenied() {
            updateOpening(opening, false);
            if (callback != null) callback.onAccessDenied();
        }

        @Override
        public void onDownloaded(IssueIdentifier[] issueIdentifiers) {
            if (callback != null) callback.onDownloaded(issueIdentifiers);
        }

        @Override
        public void onDownloadProgress(long bytesJustDownloaded, long bytesTotal) {
            if (callback != null) callback.onDownloadProgress(bytesJustDownloaded, bytesTotal);
        }

        @Override
        public void onDownloadStarted() {
            if (callback != null) callback.onDownloadStarted();
        }

        @Override
        public void onFail(Throwable e) {
            updateOpening(opening, false);
            if (callback != null) callback.onFail(e);
        }

        @Override
        public void hideProgressBar() {
            if (callback != null) callback.hideProgressBar();
        }

        /**
         * The page counts and starting page are worked out here for the opened article or page.
         */
        @Override
        public void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int pdfPageCount,
                                 int startingPage, int totalPages) {
            updateOpening(opening, false);
            if (ready) {
                return;
            }
            ready = true;
            if (callback != null) {
                int replicaPages = replicaPageCount(issue);
                int pages = IssueUtil.INSTANCE.getReadingMode(issue) == ReadingMode.REPLICA ? replicaPages
                        : issue.getPageCount();
                callback.onIssueReady(contextIssueIdentifier, issue, replicaPages, startingPage(issue), pages);
            } else {
                // Opened without a callback (start page, archive, My content): the reader opens here.
                ReplicaNavigationHelper.openIssue(contextIssueIdentifier, issue, -1, opening.getArticleId(),
                        startingPage(issue), SyneniaReaderApplication.getCurrentActivity());
            }
        }

        /**
         * The HTML page of the article (or of its parent article), else the requested replica
         * page, else the first page.
         */
        private int startingPage(Issue issue) {
            if (opening.hasArticle()) {
                for (int position = 0; position < issue.getPageCount(); position++) {
                    Page page = issue.getPageByPosition(position);
                    if (page.isArticle() && (page.getArticle().getId() == opening.getArticleId()
                            || isChildOf(issue, opening.getArticleId(), page.getArticle()))) {
                        return position;
                    }
                }
                return 0;
            }
            return Math.max(opening.getPageNr(), 0);
        }

        private static boolean isChildOf(Issue issue, int articleId, Article parent) {
            List<Article> children = issue.getArticleChildrenMap().get(parent.getId());
            if (children == null) {
                return false;
            }
            for (Article child : children) {
                if (child.getId() == articleId) {
                    return true;
                }
            }
            return false;
        }
    }

    private static int replicaPageCount(Issue issue) {
        int count = 0;
        for (ReplicaSpread spread : issue.getReplicaSpreads()) {
            count += spread.getPages().size();
        }
        return count;
    }

    private static IssueIdentifier[] identifiersOf(Issue issue) {
        List<IssueIdentifier> identifiers = new ArrayList<>();
        identifiers.add(issue.getIdentifier());
        for (Issue inserted : issue.getInsertedIssues()) {
            identifiers.add(inserted.getIdentifier());
        }
        return identifiers.toArray(new IssueIdentifier[0]);
    }
}
