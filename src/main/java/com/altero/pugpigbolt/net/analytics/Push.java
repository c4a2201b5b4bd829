package com.altero.pugpigbolt.net.analytics;

import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.altero.pugpigbolt.ui.BaseActivity;

/**
 * An analytics provider that also delivers push messages. App makes the first configured provider
 * named by push_provider that implements this the push dispatcher; FCM messages and tokens reach it
 * through AppFirebaseMessagingService.
 */
public interface Push {
    void onMessageReceived(RemoteMessage message);

    void onNewToken(String token);

    /**
     * The deep link carried by a notification the app was launched from, or null.
     */
    Uri getDeeplinkfromBundle(Bundle extras);

    /**
     * The identifier the push service knows this device by, shown in the custom settings; null
     * until the service has one.
     */
    String getPushIdentifier();

    /**
     * The identifier of the signed-in user at the push service, handed to web content; services
     * that only address devices have none.
     */
    default String getPushUserIdentifier() {
        return null;
    }

    /**
     * Called on the third screen after onboarding. Services with an opt-in of their own turn it
     * on here; the system notification permission is asked by TabContainerActivity.
     */
    default void requestPermission(BaseActivity activity) {}

    /**
     * A value from the message's data payload, such as the download_ids of a content push.
     */
    default String retrieveValueFromPayload(RemoteMessage message, String key) {
        return message.getData().get(key);
    }
}
