/*
 * Reports a job dropped from the message queue to a listener. Mode 0 goes through
 * WorkerThread.notifyCleared and any other mode through notifyRemoved, which ignore messages that
 * are not jobs.
 */
package se.synenia.media.reader.thread;

public final class JobRemovedCallback implements MessageQueue.MessageCallback {
    public final int mode;
    public final WorkerThread.OnJobRemovedListener listener;

    // @formatter:off
    public JobRemovedCallback(WorkerThread.OnJobRemovedListener listener, int mode) {
        this.mode     = mode;
        this.listener = listener;
    }

    @Override
    public final void onMessage(Message message) {
        switch(mode) {
            case 0: WorkerThread.notifyCleared(listener, message); break;
            default: WorkerThread.notifyRemoved(listener, message); break;
        }
    }
}
