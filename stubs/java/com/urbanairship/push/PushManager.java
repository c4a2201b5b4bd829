/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.push;

public class PushManager {
    private boolean userNotificationsEnabled;
    private NotificationListener notificationListener;

    public void setUserNotificationsEnabled(boolean enabled) { userNotificationsEnabled = enabled; }
    public void setNotificationListener(NotificationListener listener) { notificationListener = listener; }
    public NotificationListener getNotificationListener() { return notificationListener; }

    /**
     * The system always allows notifications here.
     */
    public PushNotificationStatus getPushNotificationStatus() {
        return new PushNotificationStatus(userNotificationsEnabled, true);
    }
}
