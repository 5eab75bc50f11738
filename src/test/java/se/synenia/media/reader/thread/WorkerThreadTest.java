/*
 * Tests WorkerThread through a small subclass whose init can be made to throw. A job added with
 * true has finished and is no longer current when addLast returns, so the same Runnable can be
 * queued again. startThread must return even when init fails.
 */
package se.synenia.media.reader.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WorkerThreadTest {

    /**
     * init and finit are the subclass hooks: here init throws when asked to and finit does
     * nothing.
     */
    private static class Worker extends WorkerThread {
        private final boolean failInit;

        Worker(boolean failInit) {
            super("WorkerThreadTest");
            this.failInit = failInit;
        }

        @Override
        public void init() {
            if (failInit) {
                throw new IllegalStateException("init failed");
            }
        }

        @Override
        public void finit() {
        }
    }

    @Test
    public void aFinishedJobIsNoLongerCurrentSoTheSameJobRunsAgain() {
        Worker worker = new Worker(false);
        worker.startThread();
        AtomicInteger runs = new AtomicInteger();
        Runnable job = runs::incrementAndGet;

        worker.addLast(job, true);
        // Checked straight after the call, so the first job is already done and cleared by the
        // time addLast returns.
        assertNull(worker.getCurrentJob());
        worker.addLast(job, true);

        // A count of two means the second add of the identical Runnable ran and was not dropped as
        // a duplicate.
        assertEquals(2, runs.get());
        worker.stopThread();
    }

    @Test
    public void startingReturnsWhenInitThrows() throws Exception {
        Worker worker = new Worker(true);

        // Run on another thread with a 10-second get, so a startThread that hangs fails with a
        // TimeoutException instead of blocking the test.
        CompletableFuture.runAsync(worker::startThread).get(10, TimeUnit.SECONDS);
    }
}
