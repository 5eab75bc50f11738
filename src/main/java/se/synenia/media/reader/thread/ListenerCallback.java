/*
 * Used when the queue is cleared from a thread other than the worker: onMessage hands each cleared
 * job message's runnable to the listener through WorkerThread.notifyClearedAsync.
 */
package se.synenia.media.reader.thread;

public final class ListenerCallback implements MessageQueue.MessageFilter, MessageQueue.MessageCallback {
    public final Object listener;

    // @formatter:off
    public ListenerCallback(Object listener) {
        this.listener = listener;
    }

    @Override public final boolean accept(Message message) {
        return MessageQueue.isMessageOfClass((Class) this.listener, message);
    }

    @Override public final void onMessage(Message message) {
        WorkerThread.notifyClearedAsync((WorkerThread.OnJobRemovedListener) listener, message);
    }
}
