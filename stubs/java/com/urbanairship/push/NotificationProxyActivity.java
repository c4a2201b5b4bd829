/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central: the screen
 * that a tap on one of its notifications opens (declared in the app's manifest). It shows nothing.
 */
package com.urbanairship.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.UAirship;
import com.urbanairship.actions.DeepLinkListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class NotificationProxyActivity extends Activity {
    static final String EXTRA_MESSAGE = "com.urbanairship.push.EXTRA_MESSAGE";

    /**
     * Tells the notification listener of the open. Unless the listener handles it (returns true),
     * opens the app and hands the message's deep-link action ("^d", among the actions that its
     * "com.urbanairship.actions" extra holds as JSON) to the deep-link listener.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PushMessage message = new PushMessage((Map<String, String>) getIntent().getSerializableExtra(EXTRA_MESSAGE));
        final UAirship airship = UAirship.shared();
        final NotificationListener listener = airship.getPushManager().getNotificationListener();
        if (listener == null || !listener.onNotificationOpened(new NotificationInfo(message))) {
            final Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launch != null) {
                startActivity(launch);
            }
            final String deepLink = deepLink(message);
            final DeepLinkListener deepLinkListener = airship.getDeepLinkListener();
            if (deepLink != null && deepLinkListener != null) {
                deepLinkListener.onDeepLink(deepLink);
            }
        }
        finish();
    }

    private static String deepLink(PushMessage message) {
        final String actions = message.getExtra("com.urbanairship.actions");
        try {
            return actions == null ? null : new JSONObject(actions).optString("^d", null);
        } catch (JSONException e) {
            return null;
        }
    }
}
