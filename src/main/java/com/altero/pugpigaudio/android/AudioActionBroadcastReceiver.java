package com.altero.pugpigaudio.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altero.pugpigbolt.util.IRunnableWith;

/**
 * Tells the app's audio service connections what the player service did, so a connection that
 * was closed can come back. The receiver is registered at run time by AudioServiceConnection; the
 * broadcasts stay inside the app (sent to its own package).
 */
public class AudioActionBroadcastReceiver extends BroadcastReceiver {
    private final static String ACTION_PREFIX = "com.altero.pugpigaudio.broadcast.";

    private final IRunnableWith<Action> handler;

    public AudioActionBroadcastReceiver(@NonNull IRunnableWith<Action> handler) {
        this.handler = handler;
    }

    public static void sendBroadcast(@NonNull Context context, @NonNull Action action) {
        Intent intent = new Intent(ACTION_PREFIX + action.name());
        // Without a package, the broadcast would be an implicit one that reaches other apps'
        // receivers.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Matches every action, so one receiver hears them all.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // A new Action is matched without changing the filter.
        for (Action action : Action.values()) {
            filter.addAction(ACTION_PREFIX + action.name());
        }
        return filter;
    }

    @Override
    public void onReceive(Context context, @Nullable Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // The filter only admits prefixed action names, so valueOf gets a current name. For
            // example, "com.altero.pugpigaudio.broadcast.MediaItemsAdded" gives MediaItemsAdded.
            // Renaming a constant changes its action string.
            handler.run(Action.valueOf(intent.getAction().replace(ACTION_PREFIX, "")));
        }
    }

    /**
     * Each name forms part of the broadcast action string.
     */
    public enum Action {
        // Sent when a one-shot connection (AudioServiceConnection.addMediaItem) added to the queue
        MediaItemsAdded
    }
}
