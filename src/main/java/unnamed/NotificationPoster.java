/*
 * Posts a notification when run. It fetches the notification system service from the foreground
 * service and shows the stored notification under the stored id. Posting the same id again
 * replaces the earlier notification.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.impl.foreground.SystemForegroundService;

public final class NotificationPoster implements Runnable {
    public final int id;
    public final Notification notification;
    public final SystemForegroundService service;

    public NotificationPoster(SystemForegroundService service, int id, Notification notification) {
        this.service = service;
        this.id = id;
        this.notification = notification;
    }

    @Override
    public final void run() {
        ((NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(this.id, this.notification);
    }
}
