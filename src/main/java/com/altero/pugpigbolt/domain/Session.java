/*
 * Tracks an app session id and runs refresh work when the app comes to the foreground. The
 * constructor registers lifecycle callbacks; a callback reports each switch between foreground and
 * background. A background gap longer than thirty minutes starts a new session, and foreground
 * checks run at most once per fifteen seconds. Callers store getSessionId() and later pass it to
 * isExpired() to learn whether a reset has happened since.
 */
package com.altero.pugpigbolt.domain;

import android.app.Application;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.android.AppActivityLifeCycleCallbacks;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.android.AppComponentCallbacks;
import com.altero.pugpigbolt.util.IRunnableWith;

import java.util.Date;

public class Session {

    /**
     * 1000 * 60 * 30 = 1,800,000 ms, thirty minutes of background before the session is replaced.
     */
    private static final long SESSION_TIMEOUT = 1000 * 60 * 30;
    /**
     * Minimum gap of 15,000 ms between foreground state checks.
     */
    private static final long STATECHECK_TIMEOUT = 15000;

    private long sessionId;
    private long epochAppWentToBackground;
    private long epochLastStateCheck;
    /**
     * Lets the first foreground run the checks regardless of the throttle, while skipping the
     * catalog update.
     */
    private boolean isFirstForeground = true;

    private final LocalBroadcastManager localBroadcastManager;

    public Session(Context context, LocalBroadcastManager localBroadcastManager) {
        // All three timestamps start at construction, so the first foreground measures its gaps
        // from when the Session was built.
        epochAppWentToBackground = (new Date()).getTime();
        epochLastStateCheck = epochAppWentToBackground;
        sessionId = epochAppWentToBackground;

        this.localBroadcastManager = localBroadcastManager;

        Application application = (Application) context.getApplicationContext();
        application.registerComponentCallbacks(new AppComponentCallbacks());
        application.registerActivityLifecycleCallbacks(new AppActivityLifeCycleCallbacks(new IRunnableWith<Boolean>() {
            @Override
            public void run(Boolean appIsInForeground) {
                if (appIsInForeground) {
                    AppBroadcastReceiver.sendBroadcast(localBroadcastManager, AppBroadcastReceiver.Action.ApplicationForegrounded, null);
                    long epochTime = (new Date()).getTime();
                    // Example: background at t and foreground at t + 31 minutes gives 1,860,000 >
                    // 1,800,000, so reset() runs.
                    if ((epochTime - epochAppWentToBackground) > SESSION_TIMEOUT) {
                        reset();
                    }
                    if (isFirstForeground || (epochTime - epochLastStateCheck) > STATECHECK_TIMEOUT) {
                        epochLastStateCheck = epochTime;
                        // The first foreground skips this catalog update, but a reset in the same
                        // callback has already updated the catalog.
                        if (!isFirstForeground) {
                            App.getCatalogFeed().update();
                        }
                        UpgradeCheck.schedulePropertiesUpdate();
                        App.getAuth().verifySubscriptions();
                    }
                    isFirstForeground = false;
                } else {
                    // Only the background time is recorded here; the session expiry check happens
                    // on the next foreground.
                    epochAppWentToBackground = (new Date()).getTime();
                }
            }
        }));
    }

    private void reset() {
        // A new time-based id makes isExpired() true for any id stored before this reset.
        sessionId = (new Date()).getTime();
        App.getCatalogFeed().update();
        AppBroadcastReceiver.sendBroadcast(localBroadcastManager, AppBroadcastReceiver.Action.SessionExpired, null);
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * True whenever the given id differs from the current one.
     */
    public boolean isExpired(long sessionId) {
        return this.sessionId != sessionId;
    }
}
