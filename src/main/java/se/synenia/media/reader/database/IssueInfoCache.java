package se.synenia.media.reader.database;

import android.content.ContentValues;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.database.IssuesTable.Column;
import se.synenia.media.reader.event.IssueUpdatedEvent;
import se.synenia.media.reader.thread.EventBus;

/**
 * The issues of one title held in memory, backed by the issues table. Every write goes to the
 * table first and then replaces the in-memory copy, so both always agree.
 */
public class IssueInfoCache {

    private static final Map<Integer, IssueInfoCache> CACHES = new HashMap<>();

    private final int titleId;
    private final Map<String, IssueInfo> issues = new LinkedHashMap<>();
    private boolean loaded;

    private IssueInfoCache(int titleId) {
        this.titleId = titleId;
    }

    /**
     * The cache of the title, created empty on first use.
     */
    public static IssueInfoCache getCache(int titleId) {
        synchronized (CACHES) {
            IssueInfoCache cache = CACHES.get(titleId);
            if (cache == null) {
                cache = new IssueInfoCache(titleId);
                CACHES.put(titleId, cache);
            }
            return cache;
        }
    }

    public synchronized boolean isEmpty() {
        return issues.isEmpty();
    }

    /**
     * Reads all stored issues of the title into memory.
     */
    public synchronized void load() {
        issues.clear();
        for (IssueInfo issueInfo : IssuesDataSource.getIssues(titleId)) {
            issues.put(issueInfo.getId(), issueInfo);
        }
        loaded = true;
    }

    /**
     * The stored info of the issue, or null when the issue is not stored.
     */
    public static IssueInfo get(IssueIdentifier identifier) {
        IssueInfoCache cache = getCache(identifier.getTitleId());
        synchronized (cache) {
            IssueInfo issueInfo = cache.issues.get(identifier.getIssueId());
            if (issueInfo == null && !cache.loaded) {
                issueInfo = IssuesDataSource.getIssue(identifier);
                if (issueInfo != null) {
                    cache.issues.put(issueInfo.getId(), issueInfo);
                }
            }
            return issueInfo;
        }
    }

    /**
     * Stores the server's fields of the issue; its read and download state stay as they were.
     */
    public static void update(IssueInfo issueInfo) {
        IssuesDataSource.saveIssueInfo(issueInfo);
        reload(issueInfo.getIdentifier());
    }

    /**
     * A copy of the title's issues, read from the table first if the cache was never loaded.
     */
    public static List<IssueInfo> getIssueListCopy(int titleId) {
        IssueInfoCache cache = getCache(titleId);
        synchronized (cache) {
            if (!cache.loaded) {
                cache.load();
            }
            return new ArrayList<>(cache.issues.values());
        }
    }

    /**
     * The issues available offline, most recently downloaded first.
     */
    public static List<IssueInfo> getDownloadedIssues() {
        return IssuesDataSource.getDownloadedIssues();
    }

    public static Writer getWriter(IssueIdentifier identifier) {
        return new Writer(identifier);
    }

    private static IssueInfo reload(IssueIdentifier identifier) {
        IssueInfoCache cache = getCache(identifier.getTitleId());
        synchronized (cache) {
            IssueInfo issueInfo = IssuesDataSource.getIssue(identifier);
            if (issueInfo != null) {
                cache.issues.put(issueInfo.getId(), issueInfo);
            }
            return issueInfo;
        }
    }

    /**
     * Collects changes of an issue's local state; commit() stores them together, also for an issue
     * not stored yet, and posts an IssueUpdatedEvent.
     */
    public static class Writer {

        private final IssueIdentifier identifier;
        private final ContentValues values = new ContentValues();

        private Writer(IssueIdentifier identifier) {
            this.identifier = identifier;
        }

        public Writer setMediaDownloaded(boolean mediaDownloaded) {
            values.put(Column.MEDIA_DOWNLOADED.toString(), mediaDownloaded ? 1 : 0);
            return this;
        }

        public Writer setAvailableOffline(boolean availableOffline) {
            values.put(Column.AVAILABLE_OFFLINE.toString(), availableOffline ? 1 : 0);
            return this;
        }

        public Writer setTextDownloaded(boolean textDownloaded) {
            values.put(Column.TEXT_DOWNLOADED.toString(), textDownloaded ? 1 : 0);
            return this;
        }

        public Writer setRead(boolean read) {
            values.put(Column.READ.toString(), read ? 1 : 0);
            return this;
        }

        /**
         * null marks the issue as not downloaded.
         */
        public Writer setDownloadedDate(DateTime downloadedDate) {
            values.put(Column.DOWNLOADED_DATE.toString(), downloadedDate == null ? null : downloadedDate.getMillis());
            return this;
        }

        public void commit() {
            IssuesDataSource.saveState(identifier, values);
            EventBus.getDefault().post(new IssueUpdatedEvent(reload(identifier)));
        }
    }
}
