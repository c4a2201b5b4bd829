/*
 * Sends and receives in-process broadcasts keyed by the Action enum through LocalBroadcastManager.
 * register builds one IntentFilter from the prefixed names of every mapped action and keeps the
 * map and context on the new receiver. sendBroadcast sends an intent with the same prefixed action
 * and an optional bundle. onReceive removes the prefix, turns the name back into an enum value and
 * runs the mapped handler with that bundle. Callers keep the returned receiver and call unregister
 * on it when done.
 */
package com.altero.pugpigbolt.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.altero.pugpigbolt.util.IRunnableWith;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a helper class that receives internal broadcasts from anywhere in the application and
 * informs the UI as needed
 */
public class AppBroadcastReceiver extends BroadcastReceiver {
    private final static String DATA_MSG = "message";
    private final static String ACTION_PREFIX = "com.altero.pugpigbolt.broadcast.";

    /**
     * Convenience form for one action; it wraps the handler in a one-entry map.
     */
    public static AppBroadcastReceiver register(@NonNull Context context, @NonNull Action action, @NonNull IRunnableWith<Bundle> handler) {
        Map<Action, IRunnableWith<Bundle>> map = new HashMap<>();
        map.put(action, handler);
        return register(context, map);
    }

    public static AppBroadcastReceiver register(@NonNull Context context, @NonNull Map<Action, IRunnableWith<Bundle>> actions) {
        AppBroadcastReceiver receiver = new AppBroadcastReceiver();
        receiver.context = context;
        // The map is kept as given, so later changes to it by the caller affect which handlers
        // run.
        receiver.actions = actions;

        IntentFilter filter = null;
        // The first action creates the filter and each further action is added to it, so an empty
        // map leaves the filter null.
        for (Action action : actions.keySet()) {
            if (filter == null) {
                filter = new IntentFilter(ACTION_PREFIX + action.toString());
            } else {
                filter.addAction(ACTION_PREFIX + action.toString());
            }
        }

        if (filter == null) {
            throw new RuntimeException("Must provide at least one action");
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(receiver, filter);
        return receiver;
    }

    /**
     * This is static, so senders need no receiver. With null data no extra is set, and the handler
     * then receives null from getBundleExtra.
     */
    public static void sendBroadcast(@NonNull LocalBroadcastManager broadcastManager, @NonNull Action action, @Nullable Bundle data) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + action.toString());
        if (data != null) {
            intent.putExtra(DATA_MSG, data);
        }
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Uses the context saved by register, so it only works on receivers created through register.
     */
    public void unregister() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.unregisterReceiver(AppBroadcastReceiver.this);
    }

    @Override
    public void onReceive(Context localContext, @Nullable Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // Removes the prefix to get the enum name back, for example
            // "com.altero.pugpigbolt.broadcast.TextSizeChanged" becomes "TextSizeChanged". An
            // action that is not an enum name makes valueOf throw.
            String action = intent.getAction().replace(ACTION_PREFIX, "");
            IRunnableWith<Bundle> handler = actions.get(Action.valueOf(action));
            // A handler is only absent if the map holds null for the action or was changed after
            // registering.
            if (handler != null) {
                handler.run(intent.getBundleExtra(DATA_MSG));
            }
        }
    }

    public enum Action {
        AppIsReady,

        EditionUpdate

        , StoryMarkedRead, SavedTimelineUpdated

        // Entitlements
        , SessionExpired, AuthorisationUpdated

        , ApplicationForegrounded

        // UI
        , TextSizeChanged

        , KeyStoreWritten
    }

    /**
     * register replaces both fields, so a receiver built any other way has an empty map and a null
     * context.
     */
    private Map<Action, IRunnableWith<Bundle>> actions = new HashMap<>();
    private Context context = null;

}
