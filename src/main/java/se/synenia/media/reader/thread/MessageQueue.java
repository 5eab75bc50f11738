package se.synenia.media.reader.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The message queue of one WorkerThread. Each operation is atomic on its own; lock()/unlock() is a
 * separate re-entrant lock that callers take around several operations, and getNext() never takes
 * it, so a caller holding it while it waits for the worker cannot stall the worker. A message
 * equal to one already queued is dropped. Every message that leaves the queue without being
 * handled is signalled done.
 */
public class MessageQueue {

    public interface MessageFilter {
        boolean accept(Message message);
    }

    public interface MessageCallback {
        void onMessage(Message message);
    }

    public interface MessageEquality {
        boolean same(Message first, Message second);
    }

    private final String mName;
    private final MessageEquality mEquality;
    private final ReentrantLock mCallerLock = new ReentrantLock();
    private final ReentrantLock mLock = new ReentrantLock();
    private final Condition mNotEmpty = mLock.newCondition();
    private final LinkedList<Message> mMessages = new LinkedList<>();
    private boolean mDummyMode = false;

    public MessageQueue(String name) {
        this(name, (a, b) -> a == b);
    }

    public MessageQueue(String name, MessageEquality equality) {
        mName = name;
        mEquality = equality;
    }

    public static boolean isMessageOfClass(Class<?> messageClass, Message message) {
        return messageClass.isInstance(message);
    }

    public void lock() {
        mCallerLock.lock();
    }

    public void unlock() {
        mCallerLock.unlock();
    }

    /**
     * In dummy mode, and for a message equal to a queued one, nothing is queued and the message is
     * signalled done at once.
     */
    public void addLast(Message message) {
        mLock.lock();
        try {
            if (!mDummyMode) {
                for (Message queued : mMessages) {
                    if (mEquality.same(queued, message)) {
                        message.signalDone();
                        return;
                    }
                }
                mMessages.addLast(message);
                mNotEmpty.signal();
                return;
            }
        } finally {
            mLock.unlock();
        }
        message.signalDone();
    }

    public int size() {
        mLock.lock();
        try {
            return mMessages.size();
        } finally {
            mLock.unlock();
        }
    }

    public boolean contains(MessageFilter filter) {
        mLock.lock();
        try {
            for (Message message : mMessages) {
                if (filter.accept(message)) {
                    return true;
                }
            }
            return false;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Hands the queued messages to the filter in queue order until it returns false.
     */
    public void debugIterate(MessageFilter filter) {
        mLock.lock();
        try {
            for (Message message : mMessages) {
                if (!filter.accept(message)) {
                    return;
                }
            }
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Empties the queue. From another thread than the worker, the callback runs after the lock is
     * released, so a listener never holds up the worker.
     */
    public void clear(boolean fromOtherThread, MessageCallback callback) {
        List<Message> removed;
        mLock.lock();
        try {
            removed = new ArrayList<>(mMessages);
            mMessages.clear();
            if (!fromOtherThread) {
                finishRemoved(removed, callback);
            }
        } finally {
            mLock.unlock();
        }
        if (fromOtherThread) {
            finishRemoved(removed, callback);
        }
    }

    /**
     * Moves the accepted messages to the front; both groups keep their order.
     */
    public void prioritize(MessageFilter filter) {
        mLock.lock();
        try {
            List<Message> first = new ArrayList<>();
            for (Iterator<Message> it = mMessages.iterator(); it.hasNext(); ) {
                Message message = it.next();
                if (filter.accept(message)) {
                    first.add(message);
                    it.remove();
                }
            }
            mMessages.addAll(0, first);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * The callback runs for each removed message after the queue is consistent again.
     */
    public void remove(MessageFilter filter, MessageCallback callback) {
        List<Message> removed = new ArrayList<>();
        mLock.lock();
        try {
            for (Iterator<Message> it = mMessages.iterator(); it.hasNext(); ) {
                Message message = it.next();
                if (filter.accept(message)) {
                    removed.add(message);
                    it.remove();
                }
            }
        } finally {
            mLock.unlock();
        }
        finishRemoved(removed, callback);
    }

    /**
     * Waits for the next message. Returns null when the waiting thread is interrupted or the
     * queue is in dummy mode.
     */
    public Message getNext() {
        mLock.lock();
        try {
            while (mMessages.isEmpty()) {
                if (mDummyMode) {
                    return null;
                }
                try {
                    mNotEmpty.await();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return mMessages.removeFirst();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Used once the worker has ended: pending messages are dropped and later ones are never
     * queued, so nobody waits for them.
     */
    public void enterDummyMode() {
        mLock.lock();
        try {
            mDummyMode = true;
            for (Message message : mMessages) {
                message.signalDone();
            }
            mMessages.clear();
            mNotEmpty.signalAll();
        } finally {
            mLock.unlock();
        }
    }

    private static void finishRemoved(List<Message> removed, MessageCallback callback) {
        for (Message message : removed) {
            callback.onMessage(message);
            message.signalDone();
        }
    }

    @Override
    public String toString() {
        return "MessageQueue(" + mName + ")";
    }
}
