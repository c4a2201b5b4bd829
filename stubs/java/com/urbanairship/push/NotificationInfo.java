/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.push;

public class NotificationInfo {
    private final PushMessage message;

    public NotificationInfo(PushMessage message) { this.message = message; }

    public PushMessage getMessage() { return message; }
}
