/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it shows a message's alert as a local
 * notification and tells the notification listener, and NotificationProxyActivity takes its taps.
 */
package com.urbanairship.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.urbanairship.AirshipConfigOptions;

public class PushManager {
    private static final String CHANNEL_ID = "com.urbanairship.default";

    private final Context context;
    private final AirshipConfigOptions options;
    private boolean userNotificationsEnabled;
    private NotificationListener notificationListener;
    private int lastNotificationId;

    public PushManager(Context context, AirshipConfigOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setUserNotificationsEnabled(boolean enabled) { userNotificationsEnabled = enabled; }
    public void setNotificationListener(NotificationListener listener) { notificationListener = listener; }
    public NotificationListener getNotificationListener() { return notificationListener; }

    /**
     * Whether the system allows the app's notifications is the device's own answer.
     */
    public PushNotificationStatus getPushNotificationStatus() {
        return new PushNotificationStatus(userNotificationsEnabled, NotificationManagerCompat.from(context).areNotificationsEnabled());
    }

    /**
     * Shows the message's alert, under its title if it has one, with the configured icon and
     * accent colour; tapping it opens NotificationProxyActivity with the message. A message with no
     * alert, or one that arrives while the user's notifications are off, shows nothing.
     */
    public void post(Context context, PushMessage message) {
        final String alert = message.getExtra("alert");
        if (alert == null || !userNotificationsEnabled) {
            return;
        }
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        final Intent tap = new Intent(context, NotificationProxyActivity.class)
                .putExtra(NotificationProxyActivity.EXTRA_MESSAGE, message.extras);
        final PendingIntent open = PendingIntent.getActivity(context, ++lastNotificationId, tap, PendingIntent.FLAG_IMMUTABLE);
        manager.notify(lastNotificationId, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(options.notificationIcon)
                .setColor(options.notificationAccentColor)
                .setContentTitle(message.getExtra("title"))
                .setContentText(alert)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
        if (notificationListener != null) {
            notificationListener.onNotificationPosted(new NotificationInfo(message));
        }
    }
}
