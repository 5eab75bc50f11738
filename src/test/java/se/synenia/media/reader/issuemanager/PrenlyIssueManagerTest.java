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

import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.database.IssueInfoCache;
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
        assertTrue(info == null || !info.isAvailableOffline());
        assertNull(StorageUtils.loadIssueFromDisk(subscribed));
    }

    /** Downloads through the issue manager and returns how the download ended. */
    private static String download(IssueIdentifier issue) {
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
        long deadline = System.currentTimeMillis() + 20_000;
        while (outcome[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return outcome[0];
    }
}
