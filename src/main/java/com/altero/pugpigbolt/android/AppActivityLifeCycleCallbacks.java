/*
 * Reports when the app as a whole moves between foreground and background. Each resume or pause
 * updates a counter, records the top and foreground activity in App, and then calls postMessage.
 * postMessage replaces any pending message on a main-looper handler with one delayed by 2 seconds.
 * As a result, only the state that lasts that long reaches ForegroundHandler, which calls the
 * callback only when the state differs from the last one it reported. Opening or closing a web
 * login activity opens a 2-second window during which nothing new is queued.
 */
package com.altero.pugpigbolt.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.altero.pugpig.net.auth.WebLoginProviderManagementActivity;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.util.IRunnableWith;

/**
 * Callbacks that handle switching to / from the foreground
 */
public class AppActivityLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public AppActivityLifeCycleCallbacks(@NonNull IRunnableWith<Boolean> onAppForegroundChange) {
        // The handler keeps the last reported state, so one instance must be used for the life of
        // the app.
        handler = new ForegroundHandler(onAppForegroundChange);
    }

    // Debounce to work around quick on/off when switching activities
    private void postMessage(int count) {
        // A new Message has what 0, so this cancels any pending report, even when the post below
        // is suppressed. For example, pausing A queues false with count 0; resuming B within 2 s
        // removes it and queues true; the handler already holds true, so no callback fires.
        handler.removeMessages(0);

        // Suppress events while web login activities are opened / closed
        if (System.currentTimeMillis() > suppressEventsUntilMs) {
            suppressEventsUntilMs = 0;

            Message msg = new Message();
            // A count above zero means at least one activity is resumed, which is reported as
            // foreground.
            msg.getData().putBoolean(ForegroundHandler.KEY, count > 0);
            handler.sendMessageDelayed(msg, 2000);
        }
    }

    private final Handler handler;
    private long suppressEventsUntilMs = 0;
    private int foregroundActivityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        App.setTopmostActivity(activity);

        // Suppress events while web login activities are opened / closed
        if (activity instanceof WebLoginProviderManagementActivity) {
            // postMessage runs next within the window, so it cancels any pending report and queues
            // none. The counter still changes.
            suppressEventsUntilMs = System.currentTimeMillis() + 2000;
        } else {
            App.setForegroundActivity(activity);
        }

        // Pre-increment passes the new count, so the first resume posts 1, which means foreground.
        postMessage(++foregroundActivityCount);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Suppress events while web login activities are opened / closed
        if (activity instanceof WebLoginProviderManagementActivity) {
            suppressEventsUntilMs = System.currentTimeMillis() + 2000;
        } else {
            App.setForegroundActivity(null);
        }
        // After the last pause the count drops to 0, so background is queued unless a resume
        // within 2 s replaces it.
        postMessage(--foregroundActivityCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    // Handler to post and detect changes
    private static class ForegroundHandler extends Handler {

        static final String KEY = "fg";
        final IRunnableWith<Boolean> onAppForegroundChange;
        /**
         * Starts false, so the first foreground message always triggers the callback.
         */
        boolean isForeground = false;

        ForegroundHandler(@NonNull IRunnableWith<Boolean> onAppForegroundChange) {
            // Bound to the main looper, so the callback runs on the UI thread whichever thread
            // posted the message.
            super(Looper.getMainLooper());
            this.onAppForegroundChange = onAppForegroundChange;
        }

        @Override
        public void handleMessage(Message msg) {
            if (onAppForegroundChange != null) {
                boolean isForeground = msg.getData().getBoolean(KEY);
                // Only a change in state is passed on, so repeated messages with the same value
                // are dropped.
                if (this.isForeground != isForeground) {
                    this.isForeground = isForeground;
                    App.getLog().i("App %s", this.isForeground ? "foregrounded" : "backgrounded");
                    onAppForegroundChange.run(this.isForeground);
                }
            }
        }
    }

}
