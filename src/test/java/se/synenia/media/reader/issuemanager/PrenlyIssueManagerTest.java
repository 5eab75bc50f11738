package se.synenia.media.reader.issuemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.event.MediaFetchedEvent;
import se.synenia.media.reader.job.FetchCompleteIssueJob;
import se.synenia.media.reader.thread.EventBus;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StorageUtils;
import se.synenia.media.reader.ServerStandIn;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PrenlyIssueManagerTest {

    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ServerStandIn.start();
    }

    @Test
    public void downloadingAnIssueStoresItsJsonAndPagesAndMarksItDownloaded() throws IOException {
        IssueIdentifier free = new IssueIdentifier(1, "mc-2");

        assertEquals("downloaded", download(free));

        Issue issue = StorageUtils.loadIssueFromDisk(free);
        assertNotNull(issue);
        assertFalse(issue.getReplicaSpreads().isEmpty());
        // Every page image of every spread must be a non-empty file, named by its media id, in the
        // issue's media directory. File.length() is 0 for a file that doesn't exist, so a file
        // never written also fails.
        for (ReplicaSpread spread : issue.getReplicaSpreads()) {
            for (ReplicaPage page : spread.getPages()) {
                assertTrue(new File(StorageUtils.getMediaDir(free), page.getImageMedia().getId()).length() > 0);
            }
        }
        assertTrue(IssueInfoCache.get(free).isAvailableOffline());
    }

    @Test
    public void aRefusedIssueStaysNotDownloaded() throws IOException {
        IssueIdentifier subscribed = new IssueIdentifier(1, "mc-0");

        assertEquals("access denied", download(subscribed));

        IssueInfo info = IssueInfoCache.get(subscribed);
        // The cache may hold no entry at all for a refused issue, so the check passes for either
        // null or an entry that is not available offline.
        assertTrue(info == null || !info.isAvailableOffline());
        assertNull(StorageUtils.loadIssueFromDisk(subscribed));
    }

    @Test
    public void theTwoPagesOfASpreadPrioritizedBeforeItsMediaDownloadsAreFetchedOnceEach() {
        IssueIdentifier free = new IssueIdentifier(1, "mc-3");
        // The issue is fetched straight from the repository to learn the page media ids of its
        // second spread (index 1) before the job runs.
        Issue issue = RepositoryFactory.INSTANCE.obtainRepo().requestIssue(free, true).getData();
        List<String> spread = new ArrayList<>();
        for (ReplicaPage page : issue.getReplicaSpreads().get(1).getPages()) {
            spread.add(page.getImageMedia().getId());
        }
        assertEquals(2, spread.size());
        FetchedMedia fetched = new FetchedMedia();
        // Registered before run(), so every MediaFetchedEvent the job posts lands in ids;
        // unregistered right after the run.
        EventBus.getDefault().register(fetched);
        FetchCompleteIssueJob job = new FetchCompleteIssueJob(free, false, true, new NoCallback());

        // The reader turned to the spread while the issue's articles were still fetched.
        job.prioritizeMediaJobs(spread);
        // The ids are read as soon as run() returns, so the test expects the job to have fetched
        // and posted all media by then.
        job.run();
        EventBus.getDefault().unregister(fetched);

        // The two prioritised pages must be the first two fetched, in the given order. The first
        // of them must appear only once, so it is not fetched again when the job reaches it in the
        // issue's own order.
        assertEquals(spread, fetched.ids.subList(0, 2));
        assertEquals(1, fetched.ids.stream().filter(spread.get(0)::equals).count());
    }

    /**
     * synchronized, so adds coming from different posting threads don't interleave on the
     * unsynchronised list.
     */
    public static class FetchedMedia {
        final List<String> ids = new ArrayList<>();

        public synchronized void onEvent(MediaFetchedEvent event) {
            ids.add(event.media.getId());
        }
    }

    /**
     * Ignores every notification; the test checks only the media events.
     */
    private static class NoCallback implements FetchCompleteIssueJob.Callback {
        @Override
        public void onIssueReady(Issue issue) {
        }

        @Override
        public void onAccessDenied() {
        }

        @Override
        public void onFail() {
        }

        @Override
        public void restart() {
        }

        @Override
        public void hideProgressBar() {
        }

        @Override
        public void onDownloaded() {
        }
    }

    /** Downloads through the issue manager and returns how the download ended. */
    private static String download(IssueIdentifier issue) {
        // A one-element array lets the anonymous callback record the outcome. It stays null if no
        // end callback runs.
        final String[] outcome = new String[1];
        PrenlyIssueManager.getInstance().downloadIssue(issue, new IssueManager.DownloadIssueCallback() {
            @Override
            public void onAccessDenied() {
                outcome[0] = "access denied";
            }

            @Override
            public void onDownloaded(IssueIdentifier[] issueIdentifiers) {
                outcome[0] = "downloaded";
            }

            @Override
            public void onFail(Throwable exception) {
                outcome[0] = "failed";
            }

            @Override
            public void onDownloadProgress(int percentage) {
            }

            @Override
            public void onDownloadStarted() {
            }
        });
        // Polls for up to 20 s. Each round runs the tasks queued on the main looper, where
        // main-thread callbacks are delivered, then sleeps 20 ms so background work can advance.
        // On timeout null is returned, and the caller's assertEquals then fails.
        long deadline = System.currentTimeMillis() + 20_000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of an early return with no outcome.
                throw new AssertionError(e);
            }
        }
        return outcome[0];
    }
}
