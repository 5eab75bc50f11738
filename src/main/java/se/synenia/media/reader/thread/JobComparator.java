package se.synenia.media.reader.thread;

/**
 * Decides whether two jobs do the same work, so that a WorkerThread can drop the second one.
 */
public interface JobComparator {
    boolean equals(Runnable first, Runnable second);
}
