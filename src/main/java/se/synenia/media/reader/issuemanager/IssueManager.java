package se.synenia.media.reader.issuemanager;

import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.net.DataResult;

/**
 * The issues the screens show: issue lists from the server, the downloaded issues, and the
 * issues being opened or downloaded.
 */
public interface IssueManager {

    interface DownloadIssueCallback {
        void onAccessDenied();

        /** The downloaded issue first, then its inserted issues. */
        void onDownloaded(IssueIdentifier[] issueIdentifiers);

        void onFail(Throwable exception);

        void onDownloadProgress(int percentage);

        void onDownloadStarted();
    }

    /** The latest issues of a title (the zone), at most count of them. */
    Observable<DataResult<List<IssueInfo>>> requestLatestIssuesStream(int zoneId, int count);

    /** The issues stored for offline reading; a new list after every change. */
    Observable<List<IssueInfo>> downloadedIssuesStream();

    Observable<Set<IssueIdentifier>> issuesOpeningFlow();

    /** The running downloads with their progress in percent. */
    Observable<Map<IssueIdentifier, Integer>> getIssueDownloadStatusFlow();

    void downloadIssue(IssueIdentifier issueIdentifier);

    void downloadIssue(IssueIdentifier issueIdentifier, DownloadIssueCallback callback);

    void deleteDownloadedIssue(IssueIdentifier issueIdentifier);
}
