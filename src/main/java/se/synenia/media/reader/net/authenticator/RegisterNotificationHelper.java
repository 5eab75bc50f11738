/*
 * Registers or unregisters the device for push notifications by moving the blocking repository
 * call off the caller's thread. Each public method hands its private task to Dispatch.async.bg.
 * The task calls registerPush or unregisterPush, and when the response does not indicate success
 * it only logs the error, with no retry and no result returned to the caller.
 */
package se.synenia.media.reader.net.authenticator;

import androidx.annotation.WorkerThread;

import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.RepositoryFactory;

import timber.log.Timber;

public class RegisterNotificationHelper {

    @WorkerThread
    private static void registerNotificationTask() {
        ApiEmptyResponse apiResponse = RepositoryFactory.INSTANCE.obtainRepo().registerPush();

        if (!apiResponse.indicatesSuccess()) {
            Timber.e(apiResponse.getError());
        }
    }

    @WorkerThread
    private static void unRegisterNotificationTask() {
        ApiEmptyResponse apiResponse = RepositoryFactory.INSTANCE.obtainRepo().unregisterPush();

        if (!apiResponse.indicatesSuccess()) {
            Timber.e(apiResponse.getError());
        }
    }

    public static void registerNotification() {
        Dispatch.async.bg(RegisterNotificationHelper::registerNotificationTask);
    }

    public static void unRegisterNotification() {
        Dispatch.async.bg(RegisterNotificationHelper::unRegisterNotificationTask);
    }
}
