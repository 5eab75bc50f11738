/*
 * Receives Firebase Cloud Messaging callbacks for the app and routes each data message by its
 * payload. A message carrying a silent_push key starts a background issue download. Otherwise, a
 * message with a non-blank title or body is shown through NotificationUtils, and any other message
 * is dropped. A new registration token is handed to a background task, and sendTokenReport stores
 * the token before reporting it through the repository.
 */
package se.synenia.media.reader.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.media.reader.issuemanager.PrenlyIssueManager;
import se.synenia.media.reader.net.authenticator.RegisterNotificationHelper;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.Preferences;
import se.synenia.media.reader.utils.RepositoryFactory;
import se.synenia.media.reader.utils.StringUtils;

import timber.log.Timber;
import unnamed.NewTokenTask;

public class ReaderFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = ReaderFcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Only the data payload is read, never the notification part of the RemoteMessage, so
        // title and body must arrive as data keys.
        String messageTitle = message.getData().get("title");
        String messageBody = message.getData().get("body");

        // Checked first, so a silent push that also has a title or body never shows a
        // notification. Only the key's presence counts, not its value.
        if (message.getData().get("silent_push") != null) {
            handleDownloadPush(message);
        } else if (isNotificationMessage(messageTitle, messageBody)) {
            handleNotification(messageTitle, messageBody);
        }
    }

    private void handleDownloadPush(RemoteMessage message) {
        String titleId = message.getData().get("title_id");
        String issueId = message.getData().get("issue_id");

        // The server's send time goes to the download job along with the two ids.
        long sentAt = message.getSentTime();

        // A silent push missing either id is ignored without any log or notice.
        if (titleId != null && issueId != null) {
            PrenlyIssueManager.getInstance().startDownloadIssueJob(this, titleId, issueId, sentAt);
        }
    }

    @Override
    public void onNewToken(String firebaseInstanceId) {
        super.onNewToken(firebaseInstanceId);
        // The token is not handled here; the work is queued on the background dispatcher, so this
        // callback returns at once.
        Dispatch.async.bg(new NewTokenTask(firebaseInstanceId, 8));
    }

    /**
     * The report runs to completion on the calling thread, because sendReport returns its response
     * directly.
     */
    public static void reportNewToken(String firebaseInstanceId) {
        sendTokenReport(firebaseInstanceId);
    }

    private void handleNotification(String messageTitle, String messageBody) {
        NotificationUtils.showPushNotification(this, messageTitle, messageBody);
    }

    private boolean isNotificationMessage(String messageTitle, String messageBody) {
        // True if either field has content, so a message with only a body is still shown, with an
        // empty or null title.
        return StringUtils.isNotBlankOrEmpty(messageTitle) || StringUtils.isNotBlankOrEmpty(messageBody);
    }

    private static void sendTokenReport(String firebaseInstanceId) {

        try {
            // The token is saved before the report, so it is kept even if sending fails.
            Preferences.setFirebaseInstanceId(firebaseInstanceId);

            ApiEmptyResponse response =
                    RepositoryFactory.INSTANCE.obtainRepo().sendReport(firebaseInstanceId);

            // After a successful report, notifications are registered only when the app has not
            // started before; later starts skip this.
            if (response.indicatesSuccess()) {
                if (!Preferences.hasAppStartedBefore()) RegisterNotificationHelper.registerNotification();
            } else {
                Timber.e(response.getError());
            }
        } catch (Exception e) {
            Timber.e(e, "Could not get report");
        }
    }
}
