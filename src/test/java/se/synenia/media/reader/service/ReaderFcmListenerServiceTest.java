/*
 * Delivers a silent push for an issue of title 1 to ReaderFcmListenerService, then waits until the
 * cache holds that issue as available offline. Passing means the push led to a download from the
 * ContentServer. Automatic download for the title and use of mobile data are set up first through
 * AutomaticDownloadManagerImpl.
 */
package se.synenia.media.reader.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssueInfo;
import se.synenia.media.reader.automaticdownloadmanager.AutomaticDownloadManagerImpl;
import se.synenia.media.reader.automaticdownloadmanager.storage.AutomaticDownloadPreferenceStorage;
import se.synenia.media.reader.database.IssueInfoCache;
import se.synenia.media.reader.ServerStandIn;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderFcmListenerServiceTest {

    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = ServerStandIn.start();
    }

    @Test
    public void aSilentPushForAnIssueStartsItsDownload() throws InterruptedException {
        AutomaticDownloadManagerImpl automaticDownloads =
                new AutomaticDownloadManagerImpl(new AutomaticDownloadPreferenceStorage());
        // Registers title 1, the same title id the push carries below.
        automaticDownloads.registerAutomaticDownload(Collections.singleton(1));
        automaticDownloads.setSilentPushUseMobileData(true);
        // The bundle's keys become the message's data, with every value a string, including the
        // ids.
        Bundle push = new Bundle();
        push.putString("silent_push", "1");
        push.putString("title_id", "1");
        push.putString("issue_id", "mc-3");

        // setupService creates the service through its lifecycle. The message is then handed
        // straight to onMessageReceived, as the platform would hand a delivered one.
        Robolectric.setupService(ReaderFcmListenerService.class).onMessageReceived(new RemoteMessage(push));

        IssueIdentifier pushed = new IssueIdentifier(1, "mc-3");
        // Polls for up to 20 seconds, idling the main looper each round so posted work runs, then
        // rereads the cache. info stays null until the issue is cached.
        long deadline = System.currentTimeMillis() + 20_000;
        IssueInfo info = null;
        while ((info == null || !info.isAvailableOffline()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            info = IssueInfoCache.get(pushed);
        }
        // Testing both conditions gives a plain failure, not a NullPointerException, when the
        // issue never showed up.
        assertTrue(info != null && info.isAvailableOffline());
    }
}
