/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.push;

public class PushNotificationStatus {
    private final boolean userNotificationsEnabled;
    private final boolean areNotificationsAllowed;

    public PushNotificationStatus(boolean userNotificationsEnabled, boolean areNotificationsAllowed) {
        this.userNotificationsEnabled = userNotificationsEnabled;
        this.areNotificationsAllowed = areNotificationsAllowed;
    }

    public boolean isUserNotificationsEnabled() { return userNotificationsEnabled; }
    public boolean getAreNotificationsAllowed() { return areNotificationsAllowed; }
}
