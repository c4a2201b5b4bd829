/*
 * Static helpers for app-wide Android tasks: the config-update flag, building notifications and
 * the intent they open, detecting a debug build, and resolving dark mode. The application icon and
 * the debug flag are looked up once and kept in static fields for the rest of the process.
 */
package com.altero.pugpigbolt.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationCompat;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.altero.pugpigbolt.util.StringUtils;

public class AppUtils {

    /**
     * @return true if the application allows config updates
     */
    public static boolean allowConfigUpdates() {
        return App.getContext().getResources().getBoolean(R.bool.allow_config_updates);
    }

    /**
     * Null until the first lookup with a context. After that it holds the resolved icon or the
     * fallback.
     */
    private static Integer applicationIcon;

    private static int applicationIcon(android.content.Context context) {
        if (applicationIcon == null) {
            // With no context the fallback is returned but not cached, so a later call with a
            // context can still look it up.
            if (context == null) {
                return R.mipmap.appicon;
            }

            try {
                PackageManager pm = context.getPackageManager();
                android.content.pm.ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                applicationIcon = ai.icon;
            }  catch(PackageManager.NameNotFoundException nnfe) {
                applicationIcon = R.mipmap.appicon;
            }
        }

        return applicationIcon;
    }

    /**
     * Builds the intent that a tapped notification fires. It opens LauncherActivity marked as
     * coming from a notification, with the campaign and optional data URI attached.
     */
    public static PendingIntent getNotificationPendingIntent(@Nullable Uri data, @Nullable String campaign) {
        Intent intent = new Intent(App.getContext(), LauncherActivity.class);
        intent.putExtra(LauncherActivity.FROM_NOTIFICATION, true);
        intent.putExtra(LauncherActivity.NOTIFICATION_CAMPAIGN, campaign);

        if (data != null) {
            intent.setData(data);
        }

        // CLEAR_TOP brings an existing LauncherActivity to the top instead of stacking activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the intent fire only once. The request code is taken from the
        // campaign, so only calls with the same campaign and intent identity share one PendingIntent.
        int requestCode = campaign != null ? campaign.hashCode() : 0;
        return PendingIntent.getActivity(App.getContext(), requestCode, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Centralised handler for all notifications in the application
     */
    public static void showNotification(Context context, int id, @Nullable String title, @Nullable String text, @Nullable String bigText, PendingIntent intent) {
        if (context == null) {
            return;
        }

        // Stays empty when no NotificationManager is available. In that case the notification is
        // built but not posted; it is only logged below.
        String channelID = "";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            channelID = context.getString(R.string.notification_channel_id);
            // The channel is created on every call. Creating a channel that already exists with
            // the same ID does not add another channel.
            NotificationChannel channel = new NotificationChannel(channelID, StringUtils.getLocalisableString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelID);
        // The large icon is decoded from the application icon on each notification.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), AppUtils.applicationIcon(context));
        notificationBuilder
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(icon)
                .setColor(App.getTheme().getNotification_icon_colour())
                .setCategory(Notification.CATEGORY_MESSAGE)
        ;

        // The expanded style is added only for non-empty text, so other notifications show the
        // single-line text only.
        if (bigText != null && !bigText.isEmpty()) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }

        // Without an intent, tapping does nothing and the notification is not auto-cancelled.
        if (intent != null) {
            notificationBuilder
                    .setAutoCancel(true)
                    .setContentIntent(intent);
        }

        if (notificationManager != null) {
            notificationManager.notify(id, notificationBuilder.build());
        } else {
            App.getLog().w("Could not raise notification: %s", title);
        }
    }

    /**
     * Null until first read, then fixed for the process.
     */
    static Boolean isDebugMode;

    /**
     * @return true if the application is running in debug mode
     */
    public static boolean isDebugMode() {
        if (isDebugMode == null) {
            // Compares the build-type string resource, so only the exact value "debug" counts.
            isDebugMode = "debug".equals(App.getContext().getString(R.string.app_build_type));
        }

        return isDebugMode;
    }

    public static boolean isAppInDarkmode() {
        // Chooses between the user's explicit choice and the system setting.
        int userSetting = App.userDarkmodeSetting();

        if (userSetting == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            // User has not specified a setting (ie, "System default")
            int uiMode = App.getContext().getResources().getConfiguration().uiMode;
            // The night bits of uiMode decide the result; for example, a system dark theme sets
            // UI_MODE_NIGHT_YES, which gives true.
            return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        } else {
            // Any other explicit setting, such as MODE_NIGHT_NO, gives false.
            return userSetting == AppCompatDelegate.MODE_NIGHT_YES;
        }
    }

}
