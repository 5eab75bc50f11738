/*
 * Builds and posts the app's two kinds of system notification: visible push messages and the
 * notification for a background issue download. On Android O and later each kind has its own
 * channel, created just before posting. Creating a channel that already exists does not fail, so
 * these calls can repeat. Each kind uses a fixed notification id, so a new push replaces the
 * previous push and the download notification is updated in place until cancelDownloadNotification
 * removes it. The large push icon is the app's own launcher icon, drawn into a bitmap by an
 * instance helper.
 */
package se.synenia.media.reader.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import se.synenia.media.reader.R;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.utils.Preferences;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {
    private static final String TAG = NotificationUtils.class.getSimpleName();

    /**
     * The system keeps a channel once it is created, so changing a channel id here makes a new
     * channel and leaves the old one, with the user's settings for it, in place.
     */
    public static final String SHOW_PUSH_NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
    /**
     * Used as both key and value of the launch intent's extra, so only the key's presence carries
     * information.
     */
    public static final String INTENT_IDENTIFIER_FCM = "push_intent";
    public static final String DOWNLOAD_CHANNEL_ID = "from_silent_push";
    /**
     * Fixed ids: each notify with the same id replaces the shown notification of that kind instead
     * of adding another.
     */
    private static final int PUSH_NOTIFICATION_ID = 1;
    private static final int DOWNLOAD_NOTIFICATION_ID = 2;

    public static void cancelDownloadNotification(Context context) {
        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
        // A null tag with the download id matches the notification from showDownloadNotification,
        // which posts without a tag.
        notificationHelper.cancel(null, DOWNLOAD_NOTIFICATION_ID);
    }

    public static void registerAutomaticDownloadNotificationChannel(Context context) {
        // Notification channels exist only from API 26, so older devices skip registration and
        // rely on the builder's own settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        String title = context.getString(R.string.settings_automatic_downloads);

        NotificationChannel channel = new NotificationChannel(DOWNLOAD_CHANNEL_ID, title,
                NotificationManager.IMPORTANCE_DEFAULT);
        // No sound, and a vibration pattern of only a zero delay with no vibrating segment, keep
        // this channel silent even though its importance is default.
        channel.setSound(null, null);
        channel.setVibrationPattern(new long[]{0});
        channel.enableVibration(true);
        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper.createNotificationChannel(channel);
        }
    }

    private static void registerPushNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        String title = context.getString(R.string.notification_channel_name);
        String description = context.getString(R.string.notification_channel_decription);
        NotificationChannel channel = new NotificationChannel(SHOW_PUSH_NOTIFICATION_CHANNEL_ID, title,
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(description);
        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper.createNotificationChannel(channel);
        }
    }

    /**
     * The caller supplies the built content. On O and later the channel is registered first and
     * set on the builder, because a notification posted to a channel that does not exist is not
     * shown.
     */
    public static void showDownloadNotification(Context context, NotificationCompat.Builder builder) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerAutomaticDownloadNotificationChannel(context);
            builder.setChannelId(DOWNLOAD_CHANNEL_ID);
        }

        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);

        notificationHelper.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
    }

    public static void showPushNotification(Context context, String title, String message) {
        // Records when the last push notification was shown, as text with an English-locale
        // timestamp.
        Preferences.setPushReceived("Notification " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date()));
        Intent notificationIntent = new Intent(context, StartPageActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing StartPageActivity to the front and delivers
        // the intent to it, instead of stacking a new instance.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(INTENT_IDENTIFIER_FCM, INTENT_IDENTIFIER_FCM);
        // FLAG_IMMUTABLE is only available from M, hence the version check. The two flags are
        // separate bits, so adding them gives the same value as OR-ing them.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_ONE_SHOT + PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_ONE_SHOT;
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SHOW_PUSH_NOTIFICATION_CHANNEL_ID);

        int notificationIcon = R.drawable.ic_notification;

        builder.setSmallIcon(notificationIcon);

        // If the package lookup fails or the icon has no intrinsic size, this throws; the
        // notification is then posted with only the small icon.
        try {
            Bitmap largePushNotificationIcon =
                    new NotificationUtils().getNotificationBitmap(context);
            builder.setLargeIcon(largePushNotificationIcon);
        } catch (Exception e) {
            Log.d(TAG, "Failed to create large notification icon", e);
        }

        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        // BigTextStyle shows the whole message when the notification is expanded; the collapsed
        // content text shows only one line.
        BigTextStyle bs = new BigTextStyle();
        bs.bigText(message);
        builder.setStyle(bs);

        // A sound set on the builder applies only below O; on O and later the channel's sound is
        // used.
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setContentIntent(intent);

        // The channel has to exist before notify, so it is created here at the latest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerPushNotificationChannel(context);
        }

        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
        notificationHelper.notify(PUSH_NOTIFICATION_ID, builder.build());
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size. For example, a 192x192 icon gives a
        // 192x192 ARGB bitmap of 147456 bytes at 4 bytes per pixel. A drawable that reports -1
        // makes createBitmap throw, and showPushNotification catches it.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable's default bounds are empty and the
        // bitmap would stay blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Rasterizes the icon of the context's own package; the checked exception comes from the
     * package lookup.
     */
    public Bitmap getNotificationBitmap(Context applicationContext) throws PackageManager.NameNotFoundException {
        PackageManager pm = applicationContext.getPackageManager();
        Drawable drawable = pm.getApplicationIcon(applicationContext.getPackageName());
        return getBitmapFromDrawable(drawable);
    }
}
