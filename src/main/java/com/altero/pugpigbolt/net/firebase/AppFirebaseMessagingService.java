package com.altero.pugpigbolt.net.firebase;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.net.DownloadMethod;
import com.altero.pugpigbolt.net.analytics.Push;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The AppFirebaseMessagingService singleton integrates Firebase messaging into Bolt.
 */

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Written from both onNewToken and handleTokenResult, whichever runs last wins; stays null
     * until a token arrives.
     */
    public static String activeFCMToken;
    public final static String PAYLOAD_DOWNLOAD_IDS = "download_ids";

    /**
     * Takes a comma separated list such as " a, ,b"; items are trimmed and empty ones skipped, so
     * only "a" and "b" are downloaded. A null list does nothing.
     */
    public static void download(String feedIds) {
        if (feedIds == null) {
            return;
        }

        App.getLog().i("Background push activated, downloading feeds: (%s)", feedIds);
        String[] items = feedIds.split(",");
        List<String> convertedItems = Arrays.stream(items).map(item -> item.trim()).collect(Collectors.toList());
        for (String id : convertedItems) {
            if (! TextUtils.isEmpty(id)) {
                App.getEditionLibrary().download(id, DownloadMethod.Push);
            }
        }
    }

    public AppFirebaseMessagingService() {
    }

    /**
     * Called when a message is received.
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        App.getLog().i("Firebase onMessageReceived: %s", remoteMessage.getFrom());
        Push pushDispatcher = App.getAnalytics().pushDispatcher;
        // With no push dispatcher the message is neither forwarded nor checked for download ids.
        if (pushDispatcher != null) {
            pushDispatcher.onMessageReceived(remoteMessage);
            String feedIds = pushDispatcher.retrieveValueFromPayload(remoteMessage, PAYLOAD_DOWNLOAD_IDS);
            download(feedIds);
        }
    }

    /**
     * Called when the FCM token is updated.
     */
    @Override
    public void onNewToken(String token) {
        App.getLog().i("Firebase token updated: %s", token);
        activeFCMToken = token;

        Push pushDispatcher = App.getAnalytics().pushDispatcher;
        if (pushDispatcher != null) {
            pushDispatcher.onNewToken(token);
        }
    }

    /**
     * Asynchronous: activeFCMToken is updated only after the task completes, not when this
     * returns.
     */
    public static void getFCMToken()
    {
        // If Firebase isn't available, just fail silently
        if(AppFirebase.isFirebaseAvailable()) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> handleTokenResult(task));
        }
    }

    static void handleTokenResult(Task<String> task) {
        if (!task.isSuccessful()) {
            App.getLog().w("Firebase token request failed");
            return;
        }

        // A failed request leaves any previous token in place.
        activeFCMToken = task.getResult();
    }

    /* Method to call if a push notification is received, before the app launches.
     * If the notification payload contains a download ids section, it will start downloading those feeds.
     **/
    public static Uri processLaunchNotification(Bundle extras) {
        if (extras == null) {
            return null;
        }

        // Downloads start here even when there is no push dispatcher, unlike onMessageReceived.
        String feedIds = extras.getString(PAYLOAD_DOWNLOAD_IDS);
        download(feedIds);

        Push pushDispatcher = App.getAnalytics().pushDispatcher;
        if (pushDispatcher != null) {
            // Null is returned when extras are null or no dispatcher exists.
            return pushDispatcher.getDeeplinkfromBundle(extras);
        }

        return null;
    }

}
