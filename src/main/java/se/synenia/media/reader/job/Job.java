package se.synenia.media.reader.job;

/**
 * A job that can be asked to stop; it checks isStopped() between its steps and ends early.
 */
public abstract class Job implements Runnable {

    private volatile boolean stopped = false;

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
