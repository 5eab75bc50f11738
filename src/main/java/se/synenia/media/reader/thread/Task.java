package se.synenia.media.reader.thread;

/**
 * One step of a larger job, run on the thread of the job that owns it.
 */
public interface Task extends Runnable {
}
