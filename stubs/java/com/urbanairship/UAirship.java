/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.actions.DeepLinkListener;
import com.urbanairship.analytics.Analytics;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.contacts.Contact;
import com.urbanairship.push.PushManager;

public class UAirship {
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static UAirship sharedAirship;

    public final Application application;
    public final AirshipConfigOptions options;
    private DeepLinkListener deepLinkListener;
    private final PushManager pushManager;
    private final AirshipChannel channel = new AirshipChannel();
    private final Contact contact = new Contact();
    private final Analytics analytics = new Analytics();

    private UAirship(Application application, AirshipConfigOptions options) {
        this.application = application;
        this.options = options;
        this.pushManager = new PushManager(application, options);
    }

    /**
     * Takes off at once, so the callback runs before this returns.
     */
    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        sharedAirship = new UAirship(application, options);
        if (callback != null) callback.onAirshipReady(sharedAirship);
    }

    public static UAirship shared() {
        if (sharedAirship == null) throw new IllegalStateException("Take off must be called before shared()");
        return sharedAirship;
    }

    /**
     * Runs the callback now when Airship has taken off, else it is dropped.
     */
    public static void shared(OnReadyCallback callback) {
        // The SDK runs this callback once takeoff completes; this stub drops a callback given
        // before takeoff.
        if (sharedAirship != null) callback.onAirshipReady(sharedAirship);
    }

    public void setDeepLinkListener(DeepLinkListener listener) { deepLinkListener = listener; }
    public DeepLinkListener getDeepLinkListener() { return deepLinkListener; }
    public PushManager getPushManager() { return pushManager; }
    public AirshipChannel getChannel() { return channel; }
    public Contact getContact() { return contact; }
    public Analytics getAnalytics() { return analytics; }
}
