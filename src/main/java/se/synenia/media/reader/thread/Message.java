package se.synenia.media.reader.thread;

/**
 * A unit of work for a WorkerThread. The worker signals each message done once it has handled it;
 * the queue does the same for a message it drops, so a sender waiting in synch() is always
 * released. Only a message sent with resumePrevious makes its sender wait: the sender resumes what
 * it was doing once the message is done. Any other message is handed over without waiting.
 */
public class Message {
    public final int mType;
    private final boolean mResumePrevious;
    private boolean mDone = false;

    public Message(int type) {
        this(type, false);
    }

    /**
     * @param resumePrevious true makes the sending thread wait in synch() until the message is
     *                       handled or dropped.
     */
    public Message(int type, boolean resumePrevious) {
        mType = type;
        mResumePrevious = resumePrevious;
    }

    public synchronized void signalDone() {
        mDone = true;
        notifyAll();
    }

    /**
     * For a message sent with resumePrevious, waits until it has been handled or dropped; returns
     * at once for any other. An interrupt ends the wait early and is kept set on the thread.
     */
    public synchronized void synch() {
        if (!mResumePrevious) {
            return;
        }
        while (!mDone) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
