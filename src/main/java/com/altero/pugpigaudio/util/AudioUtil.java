package com.altero.pugpigaudio.util;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.MediaItem;

import com.altero.pugpigaudio.domain.MediaItemExtKt;
import com.altero.pugpigaudio.service.AudioServiceConnection;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.Story;

import org.json.JSONObject;

/**
 * Entry point for audio that web content asks to play (the bridge's playAudio).
 */
public class AudioUtil {

    /**
     * Plays with no story attached.
     */
    public static void handleAudioPayload(FragmentActivity activity, JSONObject payload) {
        handleAudioPayload(activity, null, payload);
    }

    /**
     * Plays the payload's audio now, ahead of the queue. The story, when given, is kept with the
     * item so the player can lead back to it. The bridge calls in on its own thread, and the
     * player service connection must be made from the main thread.
     */
    public static void handleAudioPayload(FragmentActivity activity, Story story, JSONObject payload) {
        MediaItem mediaItem = MediaItemExtKt.initMediaItem(payload, story);
        // An empty item means the payload had nothing playable. It is logged and dropped without
        // touching the player.
        if (MediaItem.EMPTY.equals(mediaItem)) {
            App.getLog().w("Audio payload without a playable item: %s", payload);
            return;
        }
        // The item is built on the caller's thread. Only the service call is posted to the main
        // thread.
        activity.runOnUiThread(() ->
                AudioServiceConnection.Companion.addMediaItem(activity, mediaItem, true, true));
    }
}
