/*
 * Runs one content push through the app's FCM messaging service and checks each of its effects. A
 * new token gives the push provider a device identifier. The listed editions are downloaded, each
 * queued as unique WorkManager work. The alert is shown as one notification, and tapping it
 * records an open for the message's campaign and starts the launcher on the message's link.
 * Editions this test downloaded are removed in finally unless both were already present.
 */
package com.altero.pugpigbolt.net.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.work.WorkManager;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.modules.AnalyticsUrbanAirship;
import com.altero.pugpigbolt.ui.DeepLinkJobTest;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.Analytics;
import com.urbanairship.analytics.CustomEvent;
import com.urbanairship.push.NotificationProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A content push as FCM hands it to the app's messaging service, which gives it to the stock
 * config's push provider, the Airship module (its SDK is the stand-in, which shows the alert and
 * takes its tap).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * The link carried by the push's deep-link action; the tap must start the app with exactly
     * this URI.
     */
    private static final Uri EDITION_LINK = Uri.parse("https://localhost:8443/d/id-weekly-2024-11-18");

    @Before
    public void boot() {
        Boot.app();
    }

    /**
     * Builds an FCM message from key and value arguments given in turn, so the count must be even;
     * an odd count makes data[i + 1] throw.
     */
    private static RemoteMessage message(String... data) {
        Bundle bundle = new Bundle();
        // A fresh message id for each call keeps messages distinct, and the sender marks the
        // message as coming from the content pushes topic.
        bundle.putString("google.message_id", "m-" + System.nanoTime());
        bundle.putString("from", "/topics/contentpushes");
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void aPushDownloadsItsEditionsAndShowsItsAlertWhichOpensItsLink() throws Exception {
        final List<String> ids = List.of("weekly-2024-11-18", "monthly-2024-11");
        // Records whether both editions were present before, so cleanup only removes downloads
        // this test caused.
        final boolean downloadedBefore = App.getEditionLibrary().getDownloadedIdentifiers().containsAll(ids);
        final AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        // The later checks read the SDK's recorded state, which holds only if the push provider is
        // the Airship module.
        assertTrue(App.getAnalytics().pushDispatcher instanceof AnalyticsUrbanAirship);
        try {
            // The FCM token registers the push provider's channel, which then identifies the device.
            service.onNewToken("fcm-token-1");
            assertNotNull(App.getAnalytics().pushDispatcher.getPushIdentifier());

            // the id list has an empty item, which is skipped
            service.onMessageReceived(message("download_ids", "weekly-2024-11-18, ,monthly-2024-11",
                    "title", "New issue", "alert", "The weekly is out", "PPCampaign", "weekly-push",
                    "com.urbanairship.actions", "{\"^d\": \"" + EDITION_LINK + "\"}"));

            assertTrue(App.getEditionLibrary().getDownloadedIdentifiers().containsAll(ids));
            assertFalse(App.getEditionLibrary().getDownloadedIdentifiers().contains(""));
            for (String id : ids) {
                // Work is looked up by its unique name, BoltDownload- followed by the id; an empty
                // list means no download was queued for that id.
                assertFalse(WorkManager.getInstance(App.getContext()).getWorkInfosForUniqueWork("BoltDownload-" + id).get().isEmpty());
            }

            NotificationManager manager = (NotificationManager) App.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            // Exactly one notification was shown, the one for this push.
            assertEquals(1, shown.size());
            assertEquals("New issue", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
            assertEquals("The weekly is out", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

            // A message with no alert shows nothing.
            service.onMessageReceived(message("title", "Silent"));
            assertEquals(1, shadowOf(manager).getAllNotifications().size());

            // A tap is tracked as an open of the message's campaign, and opens the app on its link.
            final Analytics airship = UAirship.shared().getAnalytics();
            // The count is taken just before the tap, so the open event is the first new entry.
            final int eventsBefore = airship.events.size();
            // The saved intent is what the notification's PendingIntent delivers; building the
            // proxy activity with it plays the tap.
            final Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
            final Activity proxy = Robolectric.buildActivity(NotificationProxyActivity.class, tap).create().get();
            final CustomEvent open = (CustomEvent) airship.events.get(eventsBefore);
            assertEquals("BoltNotificationOpen", open.eventName);
            // The message's PPCampaign value is passed on as the open's param.
            assertEquals("weekly-push", open.properties.get("param"));
            // The proxy starts the launcher, and launcherStarts takes it through the first-open
            // steps to the container intent it finally starts.
            final Intent container = DeepLinkJobTest.launcherStarts(shadowOf(proxy).getNextStartedActivity());
            assertEquals(EDITION_LINK, container.getData());
        } finally {
            if (!downloadedBefore) {
                // Runs only when the editions were not all downloaded before the test.
                ids.forEach(App.getEditionLibrary()::undownload);
            }
        }
    }
}
