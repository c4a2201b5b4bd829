/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class AirshipFirebaseIntegration {
    public static final List<RemoteMessage> processedMessages = new ArrayList<>();
    public static final List<String> processedTokens = new ArrayList<>();

    public static void processMessageSync(Context context, RemoteMessage message) {
        processedMessages.add(message);
    }

    public static void processNewToken(Context context, String token) {
        processedTokens.add(token);
    }
}
