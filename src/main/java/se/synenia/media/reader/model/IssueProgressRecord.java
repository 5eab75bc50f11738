package se.synenia.media.reader.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import se.synenia.domain.model.IssueIdentifier;

/**
 * Download progress of one issue and its inserted issues: the files to fetch with their sizes,
 * and which of them are fetched. A file is known by its issue and id, so the same id added twice
 * counts once.
 */
public class IssueProgressRecord {

    public interface Listener {
        void onProgressChanged(IssueProgressRecord record);
    }

    private final IssueIdentifier issueIdentifier;
    private final Map<String, Integer> sizes = new HashMap<>();
    private final Set<String> fetched = new HashSet<>();
    private boolean allFetched = false;
    private Listener listener;

    public IssueProgressRecord(IssueIdentifier issueIdentifier) {
        this.issueIdentifier = issueIdentifier;
    }

    public IssueIdentifier getIssueIdentifier() {
        return issueIdentifier;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addMediaEntry(IssueIdentifier issueId, String id, int size) {
        synchronized (this) {
            sizes.put(key(issueId, id), Math.max(size, 0));
        }
        notifyListener();
    }

    /**
     * An id that was never added counts as fetched without changing the progress.
     */
    public void setMediaFetched(IssueIdentifier issueId, String id) {
        synchronized (this) {
            fetched.add(key(issueId, id));
        }
        notifyListener();
    }

    public void setAllFetched() {
        synchronized (this) {
            allFetched = true;
        }
        notifyListener();
    }

    public synchronized boolean isAllFetched() {
        return allFetched;
    }

    public synchronized long getTotalBytes() {
        long total = 0;
        for (int size : sizes.values()) {
            total += size;
        }
        return total;
    }

    public synchronized long getFetchedBytes() {
        long total = 0;
        for (Map.Entry<String, Integer> entry : sizes.entrySet()) {
            if (fetched.contains(entry.getKey())) {
                total += entry.getValue();
            }
        }
        return total;
    }

    /**
     * 0 to 100; 100 once everything is fetched, 0 while nothing with a size is known.
     */
    public synchronized int getPercentage() {
        if (allFetched) {
            return 100;
        }
        long total = getTotalBytes();
        return total == 0 ? 0 : (int) (getFetchedBytes() * 100 / total);
    }

    private void notifyListener() {
        Listener current;
        synchronized (this) {
            current = listener;
        }
        if (current != null) {
            current.onProgressChanged(this);
        }
    }

    private static String key(IssueIdentifier issueId, String id) {
        return issueId.getTitleId() + "/" + issueId.getIssueId() + "/" + id;
    }
}
