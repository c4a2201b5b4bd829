/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: a message's alert becomes a local
 * notification, and a token becomes the channel's id.
 */
package com.urbanairship.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

public class AirshipFirebaseIntegration {

    /**
     * Posts the message's alert (with its title, if any) as a notification; a message with no
     * alert shows nothing.
     */
    public static void processMessageSync(Context context, RemoteMessage message) {
        UAirship.shared().getPushManager().post(context, new PushMessage(message.getData()));
    }

    public static void processNewToken(Context context, String token) {
        UAirship.shared().getChannel().register(token);
    }
}
