/*
 * Runs queued Runnable jobs one at a time on one dedicated thread, with subclass init() and
 * finit() running on that thread before the first message and after the loop ends. Callers enqueue
 * jobs with addLast, which skips a job equal to the one currently running. The worker takes each
 * message in processNextMessage, runs it through onMsg and signals it done. The current message is
 * shared between the worker and callers, who read it under the queue lock. stopThread clears the
 * queue, queues a stop message and waits for the loop to end.
 */
package se.synenia.media.reader.thread;

import android.util.Log;

import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class WorkerThread implements Runnable {
    public interface OnJobRemovedListener { void onJobRemoved(Runnable job);}

    private static final String TAG = "WorkerThread";

    public static final int MSG_RUNNABLE           = 1;
    public static final int MSG_RUNNABLE_INTERRUPT = 2;
    /**
     * Type 0 is reserved for the stop message that stopThread queues; processNextMessage ends the
     * loop on it instead of passing it to onMsg.
     */
    private static final int MSG_STOP_THREAD = 0;

    private final MessageQueue mMessageQueue;
    private final JobComparator mJobComparator;
    /**
     * Both semaphores start with no permits: startThread waits on the first until run() has
     * finished or failed init(), and stopThread waits on the second until run() has left its loop.
     */
    private final Semaphore mStartSemaphore = new Semaphore(0);
    private final Semaphore mRunSemaphore   = new Semaphore(0);
    private final Thread mThread;
    /**
     * The message the worker is handling, or null while it waits; addLast, getCurrentJob and
     * containsJob read it under the queue lock.
     */
    private Message mCurrentMessage = null;
    private String mName;
    private boolean mStopped = false;
    private boolean mIdle    = false;
    public WorkerThread(String name) {
        mName           = name;
        mThread         = new Thread(this, IDLE_PREFIX + mName);
        mMessageQueue   = new MessageQueue(mName);
        // Identity comparison by default, so only the very same Runnable instance counts as a
        // duplicate of the running job.
        mJobComparator  = WorkerThread::isSameJob;
    }

    public WorkerThread(String className, JobComparator jobComparator) {
        mName = className;
        mThread = new Thread(this, IDLE_PREFIX + mName);
        mJobComparator = jobComparator;
        // Two job messages count as equal when their runnables match under the given comparator;
        // any other pair is equal only if it is the same object.
        mMessageQueue = new MessageQueue(mName, (a, b) -> {
            if (a instanceof ThreadMessage && b instanceof ThreadMessage)
                return mJobComparator.equals(((ThreadMessage) a).mRunnable, ((ThreadMessage) b).mRunnable);
            return a == b;
        });
    }

    public static void notifyRemoved(OnJobRemovedListener listener, Message message) {
        if(message instanceof ThreadMessage) {
            ThreadMessage threadMessage = (ThreadMessage) message;
            listener.onJobRemoved(threadMessage.mRunnable);
        }
    }

    public static boolean isSameJob(Runnable a, Runnable b) {
        return a == b;
    }

    public static void notifyCleared(OnJobRemovedListener listener, Message message) {
        if(message instanceof ThreadMessage) {
            ThreadMessage threadMessage = (ThreadMessage) message;
            listener.onJobRemoved(threadMessage.mRunnable);
        }
    }

    public static void notifyClearedAsync(OnJobRemovedListener listener, Message message) {
        if(message instanceof ThreadMessage) {
            ThreadMessage threadMessage = (ThreadMessage) message;
            listener.onJobRemoved(threadMessage.mRunnable);
        }
    }

    abstract public void init();
    /**
     * Only the two job types run a Runnable; any other type returns without doing anything. An
     * exception from the job is logged and swallowed here, so the worker goes on to the next
     * message.
     */
    public void onMsg(Message message) {
        try {
            Runnable r;
            switch(message.mType) {
                case MSG_RUNNABLE_INTERRUPT: r = ((MessageInterrupt) message).mRunnable; break;
                case    MSG_RUNNABLE:        r = ((ThreadMessage)     message).mRunnable; break;
                default:                                                    return;
            }
            r.run();
        }
        catch(Exception e) {
            Log.e("SyneniaReader", "WorkerThread(" + mName + ").onMsg(" + message.mType + ") exception: ");
            Log.e("SyneniaReader", Log.getStackTraceString(e));
        }
    }

    abstract public void finit();

    public void startThread() {
        mStopped = false;
        mThread.setName(ACTIVE_PREFIX + mName);
        mThread.start();
        // Blocks until run() releases the start semaphore, so init() has completed or thrown
        // before this returns.
        mStartSemaphore.acquireUninterruptibly();
    }

    public void stopThread() {
        // Pending jobs are discarded first, so the stop message is not queued behind the earlier
        // backlog.
        clearMessageQueue();

        mMessageQueue.addLast(new Message(MSG_STOP_THREAD));
        // The interrupt reaches the worker in case it is blocked; the wait on the run semaphore
        // then holds the caller until run() leaves its loop.
        mThread.interrupt();
        mRunSemaphore.acquireUninterruptibly();
    }

    /**
     * Same as stopThread(), but each discarded job is reported to the listener.
     */
    public void stopThread(OnJobRemovedListener listener) {
        clearMessageQueue(listener);

        mMessageQueue.addLast(new Message(MSG_STOP_THREAD));
        mThread.interrupt();
        mRunSemaphore.acquireUninterruptibly();
    }

    public boolean isCurrent() { return Thread.currentThread() == mThread; }

    public boolean isStopped() { return mStopped; }
    public boolean isIdle() { return mIdle; }

    public void addLast(Runnable runnable) {
        addLast(runnable, false);
    }

    /**
     * The duplicate check covers only the running job, not queued ones: with the default
     * comparator, calling addLast(r) while r is running returns without queueing r.
     */
    public void addLast(Runnable runnable, boolean resumePrevious) {
        try {
            mMessageQueue.lock();

            if(mCurrentMessage instanceof ThreadMessage) {
                final Runnable currentRunnable = ((ThreadMessage) mCurrentMessage).mRunnable;
                if(mJobComparator.equals(runnable, currentRunnable)) {
                    return;
                }

            }
        } finally {
            mMessageQueue.unlock();
        }
        final ThreadMessage message = new ThreadMessage(runnable, resumePrevious);
        mMessageQueue.addLast(message);
        // synch() is called only when the caller is not the worker thread, so the worker never
        // calls it on a message it queued for itself.
        if(Thread.currentThread() != mThread)
            message.synch();
    }

    /**
     * Each runnable goes through addLast(Runnable) with the same check against the running job,
     * while the queue lock is held across the whole list.
     */
    public void addLast(List<Runnable> runnables) {

        try {
            mMessageQueue.lock();
            for(Runnable runnable : runnables)
                addLast(runnable);
        }
        finally {
            mMessageQueue.unlock();
        }
    }

    public void interrupt() { mThread.interrupt(); }

    public Runnable getCurrentJob() {
        try {
            mMessageQueue.lock();
            return mCurrentMessage instanceof ThreadMessage
                ? ((ThreadMessage) mCurrentMessage).mRunnable
                : null;
        } finally {
            mMessageQueue.unlock();
        }
    }

    public int getQueueSize() {
        return mMessageQueue.size();
    }

    public static class MessageInterrupt extends Message {
        public final Runnable     mRunnable;
        public MessageInterrupt(Runnable r, boolean resumePrevious) { super(MSG_RUNNABLE_INTERRUPT, resumePrevious); mRunnable = r; }
    }

    public static class ThreadMessage extends Message {
        public final Runnable mRunnable;
        public ThreadMessage(Runnable r, boolean resumePrevious) { super(MSG_RUNNABLE, resumePrevious); mRunnable = r; }
    }

    public String getThreadName() { return mThread.getName(); }

    public boolean containsJob(final JobFilter filter) {
        try {
            mMessageQueue.lock();
            final JobMessageFilter f = new JobMessageFilter(filter);
            // The running job is checked before the queued ones; a null current message never
            // matches, because the filter requires a ThreadMessage.
            return f.accept(mCurrentMessage) || mMessageQueue.contains(f);
        } finally {
            mMessageQueue.unlock();
        }
    }

    public void debugIterateMessageQueue(MessageQueue.MessageFilter predicate) {
        mMessageQueue.debugIterate(predicate);
    }

    public void clearMessageQueue() {
        // The first argument is true exactly when the caller is not the worker thread; removed
        // messages go to a callback that does nothing.
        mMessageQueue.clear(Thread.currentThread() != mThread, (m)->{});
    }

    public void clearMessageQueue(OnJobRemovedListener listener) {
            // On the worker thread each removed job reaches the listener through notifyCleared,
            // from any other thread through notifyClearedAsync, with clear's first argument set to
            // match.
            if(Thread.currentThread() == mThread) {
                mMessageQueue.clear(false, new JobRemovedCallback(listener, 0));
            }
            else {
                mMessageQueue.clear(true, new ListenerCallback(listener));
            }
    }

    public static class JobMessageFilter implements MessageQueue.MessageFilter {
        private final JobFilter mJobFilter;

        public JobMessageFilter(JobFilter jobFilter) {
            mJobFilter = jobFilter;
        }

        @Override
        public boolean accept(Message message) {
            // Only plain job messages are tested; MessageInterrupt messages and the stop message
            // never match, even though onMsg runs interrupt jobs.
            return message instanceof ThreadMessage && mJobFilter.accept(((ThreadMessage) message).mRunnable);
        }
    }

    public void prioritize(final JobFilter filter) {
        mMessageQueue.prioritize(new JobMessageFilter(filter));
    }

    public void remove(final JobFilter filter, final OnJobRemovedListener listener) {
        // Mode 1 makes each removed job reach the listener through notifyRemoved.
        mMessageQueue.remove(new JobMessageFilter(filter), new JobRemovedCallback(listener, 1));
    }

    public void lowPriority() {
        mThread.setPriority(Thread.MIN_PRIORITY);
    }

    /**
     * The prefixes show the worker's state in its thread name: the idle one while waiting for a
     * message, the active one while handling it.
     */
    private static final String IDLE_PREFIX   = "||";
    private static final String ACTIVE_PREFIX = ">>";
    // Returns false once the stop message has been received.
    public boolean processNextMessage() {
        try {
            mThread.setName(IDLE_PREFIX + mName);
            mIdle = true;
            // mIdle is true only around the wait for the next message. A null result counts as no
            // work, and the loop asks again.
            mCurrentMessage = mMessageQueue.getNext();
            mIdle = false;
            mThread.setName(ACTIVE_PREFIX + mName);
            if(mCurrentMessage == null)
                return true;

            if(mCurrentMessage.mType == MSG_STOP_THREAD) {
                Log.i(TAG, "WorkerThread " + mThread.getName() + ": STOPPING THREAD!");
                mStopped = true;
                  // mCurrentMessage.signalDone() is called in the finally-block.
                return false;
            }

            onMsg(mCurrentMessage);
        } catch (Exception e) {
            final String eMsg = e.getMessage() == null ? "" : e.getMessage();
            Log.e(TAG, "WorkerThread " + mThread.getName() + ": " + (eMsg.isEmpty() ? "<No message>" : eMsg));
            Log.e(TAG, Log.getStackTraceString(e));
        } finally {
            // Every message taken is signalled done, even when its job threw. This includes the
            // stop message. It stops being the current job first, so while the worker waits for
            // the next message, an equal job is queued and nothing reports it as running.
            final Message done = mCurrentMessage;
            mCurrentMessage = null;
            if(done != null)
                done.signalDone();
        }

        return true;
    }

    @Override
    public void run() {
        try {
            init();
            mStartSemaphore.release();
            // The loop ends when processNextMessage returns false on the stop message, or when
            // mStopped is already set.
            while(!mStopped && processNextMessage())
                ;
        }
        catch(Exception e) {
            // An exception from init() lands here, so no messages are processed, and the finally
            // block still releases both semaphores.
            Log.e("SyneniaReader", "WorkerThread " + mThread.getName() + ": " + e.getMessage());
        }
        finally {
            // Runs however the loop ends. The run semaphore is released before finit(), so
            // stopThread() can return while finit() is still running. The start semaphore is
            // released here too, so startThread() returns even when init() threw.
            mMessageQueue.enterDummyMode();
            mStartSemaphore.release();
            mRunSemaphore.release();
            finit();
        }
    }
}
