package se.synenia.media.reader.thread;

/**
 * Selects jobs of a WorkerThread's queue.
 */
public interface JobFilter {
    boolean accept(Runnable job);
}
