package com.altero.pugpigbolt.net.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.WorkManager;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.analytics.AnalyticsProvider;
import com.altero.pugpigbolt.net.analytics.Push;
import com.altero.pugpigbolt.ui.DeepLinkJobTest;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.altero.pugpigbolt.util.ClassUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.push.fcm.AirshipFirebaseIntegration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A content push as FCM hands it to the app's messaging service. The stock bundle configures no
 * push provider, so the test makes each push module as App does for push_provider (by name from
 * the modules package, with its analytics config) and makes it the push dispatcher for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Before
    public void boot() {
        Boot.app();
    }

    private static RemoteMessage message(String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "m-" + System.nanoTime());
        bundle.putString("from", "/topics/contentpushes");
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    private static Push module(String name, BoltConfig.ThirdPartyAnalyticsConfig config) {
        return (Push) ClassUtils.instanceFromName(name, "com.altero.pugpigbolt.modules", AnalyticsProvider.class, config, false);
    }

    @Test
    public void aPushDownloadsItsEditionsAndItsNotificationOpensTheAppWithItsCampaign() throws Exception {
        final List<String> ids = List.of("weekly-2024-11-18", "monthly-2024-11");
        final boolean downloadedBefore = App.getEditionLibrary().getDownloadedIdentifiers().containsAll(ids);
        final Push stockDispatcher = App.getAnalytics().pushDispatcher;
        final AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        try {
            App.getAnalytics().pushDispatcher = module("AnalyticsFirebase", new BoltConfig.FirebaseConfig(new JSONObject()));
            // the id list has an empty item, which is skipped
            service.onMessageReceived(message("download_ids", "weekly-2024-11-18, ,monthly-2024-11",
                    "title", "New issue", "body", "The weekly is out", "PPCampaign", "winter-issue"));

            assertTrue(App.getEditionLibrary().getDownloadedIdentifiers().containsAll(ids));
            assertFalse(App.getEditionLibrary().getDownloadedIdentifiers().contains(""));
            for (String id : ids) {
                assertFalse(WorkManager.getInstance(App.getContext()).getWorkInfosForUniqueWork("BoltDownload-" + id).get().isEmpty());
            }

            NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = shadowOf(manager).getNotification(101);
            assertEquals("New issue", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("The weekly is out", notification.extras.getString(Notification.EXTRA_TEXT));
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
            assertTrue(tap.getBooleanExtra(LauncherActivity.FROM_NOTIFICATION, false));
            assertEquals("winter-issue", tap.getStringExtra(LauncherActivity.NOTIFICATION_CAMPAIGN));
            assertFalse(Robolectric.buildActivity(LauncherActivity.class, tap).setup().get().isFinishing());
            shadowOf(Looper.getMainLooper()).idle();
            // A notification that FCM showed itself gives its data to the launcher as extras.
            final Intent container = DeepLinkJobTest.launcherStarts(new Intent(Intent.ACTION_MAIN)
                    .putExtra("deepLink", "https://localhost:8443/d/id-weekly-2024-11-25"));
            assertEquals(Uri.parse("https://localhost:8443/d/id-weekly-2024-11-25"), container.getData());

            // With Airship as the push provider the message goes to its SDK, here its stand-in.
            App.getAnalytics().pushDispatcher = module("AnalyticsUrbanAirship", new BoltConfig.UrbanAirshipConfig(new JSONObject(
                    "{\"productionAppKey\":\"key\",\"productionAppSecret\":\"secret\",\"whitelist\":[\"*\"]}")));
            RemoteMessage toAirship = message("alert", "Breaking news");
            service.onMessageReceived(toAirship);
            assertSame(toAirship, AirshipFirebaseIntegration.processedMessages.get(AirshipFirebaseIntegration.processedMessages.size() - 1));
        } finally {
            App.getAnalytics().pushDispatcher = stockDispatcher;
            if (!downloadedBefore) {
                ids.forEach(App.getEditionLibrary()::undownload);
            }
        }
    }
}
