/*
 * Implements IssueManager as a lazily created process-wide singleton. Issue requests go to the
 * repository from RepositoryFactory, downloads to IssueDownloadService, and downloaded-issue lists
 * come from IssueInfoCache. The state shared across methods is downloadedIssuesChanged: each push
 * makes downloadedIssuesStream re-read the cache and makes getIssueDownloadStatusFlow emit again.
 * setup must be called for download starts and ends to trigger that push, while
 * deleteDownloadedIssue and syncDownloadedIssues push it directly. Progress arrives as byte counts
 * and is turned into whole percents, either for a caller's callback or for a notification.
 */
package se.synenia.media.reader.issuemanager;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.core.app.NotificationCompat;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import org.joda.time.LocalDate;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.R;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManager;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManagerImpl;
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.model.IssueProgressRecord;
import se.synenia.media.reader.service.NotificationUtils;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;
import se.synenia.media.reader.service.issuedownloadservice.OpeningIssue;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;

import timber.log.Timber;

/**
 * The IssueManager of the app: issue lists through the repository, downloads through
 * IssueDownloadService, downloaded issues from the issue cache.
 */
public class PrenlyIssueManager implements IssueManager {

    /**
     * Written only inside the synchronized getInstance.
     */
    private static PrenlyIssueManager instance;

    /** Signals that the set of downloaded issues may have changed. */
    private final BehaviorSubject<Boolean> downloadedIssuesChanged = BehaviorSubject.createDefault(true);

    private PrenlyIssueManager() {
    }

    /**
     * Synchronized so two threads asking first at the same time get the same instance.
     */
    public static synchronized PrenlyIssueManager getInstance() {
        if (instance == null) {
            instance = new PrenlyIssueManager();
        }
        return instance;
    }

    /**
     * From now on the downloaded issues are read again whenever a download starts or ends.
     */
    public void setup() {
        // Only the set of downloading issues counts, so progress updates alone trigger nothing:
        // {A}→{A} is ignored, {A}→{A,B} or {A}→{} triggers a re-read. skip(1) drops the set
        // current at subscription.
        IssueDownloadService.downloadRecordsFlow()
                .map(Map::keySet)
                .distinctUntilChanged((a, b) -> a.equals(b))
                .skip(1)
                .subscribe(running -> syncDownloadedIssues(), error -> Timber.e(error));
    }

    /**
     * Stores the listed issues in the issue cache and returns them as cached, with their local
     * read and download state. A failed result is returned as it is.
     */
    public static Object mapIssueResult(DataResult result) {
        // The caller casts the result, so an unsuccessful or empty result comes back as the same
        // DataResult object.
        if (!result.indicatesSuccess() || result.data == null) {
            return result;
        }
        List<IssueInfo> cached = new ArrayList<>();
        // Every item must be an IssueInfo, or the cast throws.
        for (Object item : (List<?>) result.data) {
            IssueInfo info = (IssueInfo) item;
            IssueInfoCache.update(info);
            // The cached copy carries local state the server list lacks; the server copy is used
            // if the cache returns nothing.
            IssueInfo stored = IssueInfoCache.get(info.getIdentifier());
            cached.add(stored != null ? stored : info);
        }
        return DataResult.success(cached);
    }

    /**
     * The download percentage of each issue in a map of download records.
     */
    public static Object mapIssueMap(Map map) {
        // Keys must be IssueIdentifiers and values IssueProgressRecords, or the casts throw.
        Map<IssueIdentifier, Integer> percentages = new HashMap<>();
        for (Object entry : map.entrySet()) {
            Map.Entry<?, ?> record = (Map.Entry<?, ?>) entry;
            percentages.put((IssueIdentifier) record.getKey(), ((IssueProgressRecord) record.getValue()).getPercentage());
        }
        return Collections.unmodifiableMap(percentages);
    }

    /**
     * Emits the stored issue and completes; a stored issue that cannot be read is emitted as an
     * error.
     *
     * @throws FileNotFoundException when the issue is not stored
     */
    public static void loadIssueFile(IssueIdentifier issueIdentifier, ObservableEmitter<? super Issue> emitter)
            throws FileNotFoundException {
        Issue issue;
        try {
            // A failed read goes to the emitter; a missing issue (null) is instead thrown to the
            // caller.
            issue = StorageUtils.loadIssueFromDisk(issueIdentifier);
        } catch (Exception e) {
            emitter.onError(e);
            return;
        }
        if (issue == null) {
            throw new FileNotFoundException("Issue " + issueIdentifier.getIssueId() + " is not stored");
        }
        emitter.onNext(issue);
        emitter.onComplete();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Observable<DataResult<List<IssueInfo>>> requestLatestIssuesStream(int zoneId, int count) {
        // The repository gives a Single; each result passes through mapIssueResult so listed
        // issues land in the cache.
        return RepositoryFactory.INSTANCE.obtainRepo().requestLatestIssues(zoneId, count)
                .toObservable()
                .map(result -> (DataResult<List<IssueInfo>>) mapIssueResult(result));
    }

    /**
     * Passed straight to the repository, without the caching done for latest issues.
     */
    public Single<DataResult<IssueCollectionResult>> requestIssueCollection(List<Integer> titleIds, int limitCount,
                                                                           int offset, LocalDate updatedSince,
                                                                           LocalDate publishedUntil) {
        return RepositoryFactory.INSTANCE.obtainRepo()
                .requestIssueCollection(titleIds, limitCount, offset, updatedSince, publishedUntil);
    }

    public Single<DataResult<ArchiveSearchResult>> searchArchiveItems(List<Integer> enabledTitles, String queryText,
                                                                      int offset, int limit, LocalDate fromDate,
                                                                      LocalDate toDate) {
        return RepositoryFactory.INSTANCE.obtainRepo()
                .searchArchiveItems(enabledTitles, queryText, offset, limit, fromDate, toDate);
    }

    @Override
    public Observable<List<IssueInfo>> downloadedIssuesStream() {
        // The subject replays its last value, so a new subscriber gets the current list at once;
        // observeOn moves the cache read to the io scheduler.
        return downloadedIssuesChanged
                .observeOn(Schedulers.io())
                .map(changed -> IssueInfoCache.getDownloadedIssues());
    }

    @Override
    public Observable<Set<IssueIdentifier>> issuesOpeningFlow() {
        // Reduced to a set, so an issue listed twice among the opening ones appears once.
        return IssueDownloadService.issueOpenInProgressFlow.map(openingIssues -> {
            Set<IssueIdentifier> identifiers = new HashSet<>();
            for (OpeningIssue opening : openingIssues) {
                identifiers.add(opening.getIssueIdentifier());
            }
            return identifiers;
        });
    }

    /**
     * combineLatest emits only after both sources have emitted; the subject's default value covers
     * its side, so the first records map is enough.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Observable<Map<IssueIdentifier, Integer>> getIssueDownloadStatusFlow() {
        // A removed download changes no record; the downloaded issues' signal rebuilds the rows then.
        return Observable.combineLatest(IssueDownloadService.downloadRecordsFlow(), downloadedIssuesChanged,
                (records, changed) -> (Map<IssueIdentifier, Integer>) mapIssueMap(records));
    }

    @Override
    public void downloadIssue(IssueIdentifier issueIdentifier) {
        // With no callback nothing is reported back to the caller.
        downloadIssue(issueIdentifier, null);
    }

    @Override
    public void downloadIssue(IssueIdentifier issueIdentifier, DownloadIssueCallback callback) {
        // A null callback is passed on as null; otherwise the service's callback is adapted to
        // IssueManager's.
        IssueDownloadService.download(issueIdentifier, false, callback == null ? null : new IssueDownloadService.Callback() {
            @Override
            public void onAccessDenied() {
                callback.onAccessDenied();
            }

            @Override
            public void onDownloaded(IssueIdentifier[] issueIdentifiers) {
                callback.onDownloaded(issueIdentifiers);
            }

            @Override
            public void onDownloadProgress(long bytesJustDownloaded, long bytesTotal) {
                // Multiplied as long before the cast: 512 of 2048 bytes gives 25; a total of 0
                // gives 0 instead of dividing by zero.
                callback.onDownloadProgress(bytesTotal == 0 ? 0 : (int) (bytesJustDownloaded * 100 / bytesTotal));
            }

            @Override
            public void onDownloadStarted() {
                callback.onDownloadStarted();
            }

            @Override
            public void onFail(Throwable e) {
                callback.onFail(e);
            }

            // IssueManager's callback has no counterpart for these two, so they do nothing.
            @Override
            public void hideProgressBar() {
            }

            @Override
            public void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int pdfPageCount,
                                     int startingPage, int totalPages) {
            }
        });
    }

    /**
     * Stops a running download of the issue, removes its files and marks it as not downloaded.
     */
    @Override
    public void deleteDownloadedIssue(IssueIdentifier issueIdentifier) {
        // Cancelled before the background work so the stopped download is not left running while
        // its files are deleted.
        IssueDownloadService.cancel(issueIdentifier);
        // Disk and cache work run off the caller's thread; syncDownloadedIssues comes last so the
        // re-read sees the cleared flags.
        Dispatch.async.bg(() -> {
            StorageUtils.deleteIssueFromDisk(issueIdentifier);
            IssueInfoCache.getWriter(issueIdentifier)
                    .setMediaDownloaded(false)
                    .setAvailableOffline(false)
                    .setTextDownloaded(false)
                    .setDownloadedDate(null)
                    .commit();
            syncDownloadedIssues();
        });
    }

    /**
     * Reads the downloaded issues again, for example after storage was cleared.
     */
    public void syncDownloadedIssues() {
        // Subscribers ignore the value; only the event matters.
        downloadedIssuesChanged.onNext(true);
    }

    /**
     * Downloads an issue announced by a silent push, in the background with a progress
     * notification. Ignored for an issue already downloaded, for a title not chosen for automatic
     * downloads, and on a metered network unless mobile data is allowed for these downloads.
     */
    public void startDownloadIssueJob(Context context, String titleId, String issueId, long sentAt) {
        final IssueIdentifier issueIdentifier;
        try {
            // The push carries the title id as text; a non-numeric one is logged and dropped.
            issueIdentifier = new IssueIdentifier(Integer.parseInt(titleId), issueId);
        } catch (NumberFormatException e) {
            Timber.w(e, "Silent push with title id %s ignored", titleId);
            return;
        }
        // The same test as DownloadIssueBundleJob.isIssueDownloaded.
        IssueInfo info = IssueInfoCache.get(issueIdentifier);
        if (info != null && info.isAvailableOffline()) {
            return;
        }
        // A fresh manager per call, reading the stored automatic-download preferences.
        AutomaticDownloadManager automaticDownloads = new AutomaticDownloadManagerImpl(new AutomaticDownloadPreferenceStorage());
        if (!automaticDownloads.getOfflineTitles().contains(issueIdentifier.getTitleId())) {
            return;
        }
        // If no ConnectivityManager is returned, the metered check is skipped and the download
        // goes ahead.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null && connectivity.isActiveNetworkMetered() && !automaticDownloads.getSilentPushUseMobileData()) {
            return;
        }
        // The application context is used because the callbacks below outlive this call.
        final Context appContext = context.getApplicationContext();
        // Indeterminate until the first progress report; ongoing so it cannot be swiped away, and
        // alerting once so each update stays silent.
        final NotificationCompat.Builder notification =
                new NotificationCompat.Builder(appContext, NotificationUtils.DOWNLOAD_CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                        .setOnlyAlertOnce(true)
                        .setOngoing(true)
                        .setProgress(100, 0, true);
        // Without a positive send time the notification keeps its default timestamp.
        if (sentAt > 0) {
            notification.setWhen(sentAt);
        }
        IssueDownloadService.download(issueIdentifier, true, new IssueDownloadService.Callback() {
            @Override
            public void onAccessDenied() {
                // Every ending (denied, done or failed) removes the notification.
                NotificationUtils.cancelDownloadNotification(appContext);
            }

            @Override
            public void onDownloaded(IssueIdentifier[] issueIdentifiers) {
                NotificationUtils.cancelDownloadNotification(appContext);
            }

            @Override
            public void onDownloadProgress(long bytesJustDownloaded, long bytesTotal) {
                // Switches the bar to determinate, e.g. 30 of 100 bytes shows 30.
                notification.setProgress(100, bytesTotal == 0 ? 0 : (int) (bytesJustDownloaded * 100 / bytesTotal), false);
                NotificationUtils.showDownloadNotification(appContext, notification);
            }

            @Override
            public void onDownloadStarted() {
                NotificationUtils.showDownloadNotification(appContext, notification);
            }

            @Override
            public void onFail(Throwable e) {
                NotificationUtils.cancelDownloadNotification(appContext);
            }

            @Override
            public void hideProgressBar() {
            }

            @Override
            public void onIssueReady(IssueIdentifier contextIssueIdentifier, Issue issue, int pdfPageCount,
                                     int startingPage, int totalPages) {
                // Only changes the builder; the name appears the next time the notification is
                // shown.
                notification.setContentText(issue.getName());
            }
        });
    }
}
