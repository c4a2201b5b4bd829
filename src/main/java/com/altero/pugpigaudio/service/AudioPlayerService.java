package com.altero.pugpigaudio.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SilenceMediaSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.session.DefaultMediaNotificationProvider;
import androidx.media3.session.MediaBrowser;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.altero.pugpigaudio.android.AudioActionBroadcastReceiver;
import com.altero.pugpigaudio.domain.AudioDownloadManager;
import com.altero.pugpigaudio.domain.AudioItem;
import com.altero.pugpigaudio.domain.MediaItemExtKt;
import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigaudio.io.AudioPlayerCache;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.util.JSONUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media3 session service that plays the audio queue, in the background and from the media
 * notification; the app's screens reach it through AudioServiceConnection.
 * <p>
 * The playlist always ends with one silent END_OF_QUEUE item that the app never shows: when the
 * last real track finishes the player moves onto it, so every played track stays behind the
 * current index as history, and playback stops there (see AudioServiceConnection, which hides
 * that last item).
 */
public class AudioPlayerService extends MediaSessionService {

    private static final String END_OF_QUEUE_ID = "com.altero.pugpigaudio.service.AudioPlayerService.END_OF_QUEUE";
    /**
     * The skip ahead/behind step, which the analytics events name (SeekForward15, SeekBack15).
     */
    private static final long SEEK_INCREMENT_MS = 15000;

    private MediaSession mediaSession;

    /**
     * Adds AudioItems (the bottom sheet's and popup's form of an episode) over one connection:
     * addToFront true and play true plays them now, addToFront alone plays them next, neither
     * appends them. Each item goes in at the same place, so items going to the front are added
     * last first to keep their order.
     */
    public static void addTracks(Activity activity, ArrayList<AudioItem> audioItems, boolean addToFront, boolean play) {
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        for (AudioItem audioItem : audioItems) {
            mediaItems.add(mediaItemFor(audioItem));
        }
        if (addToFront) {
            // For example, A, B, C sent to the front are added as C, then B, then A, each at the
            // front, which gives A, B, C. Appended items keep their given order.
            Collections.reverse(mediaItems);
        }
        Bundle hints = new Bundle();
        // This hint makes onAddMediaItems broadcast MediaItemsAdded, so closed connections
        // reconnect for the new items.
        hints.putBoolean(AudioServiceConnection.ADD_MEDIA_ITEMS_HINT, true);
        new AudioServiceConnection(activity, new AudioServiceConnection.Companion.SimpleDelegate() {
            @Override
            public void onAudioServiceConnected(@NonNull AudioServiceConnection connection, @NonNull MediaBrowser mediaBrowser) {
                for (MediaItem mediaItem : mediaItems) {
                    connection.addMediaItem(mediaItem, addToFront, play);
                }
                // A one-shot connection: it closes once its items have been sent.
                connection.onStop();
            }
        }, hints).onStart();
    }

    /**
     * The item keeps the AudioItem's id, which is also its cache key, so a download made from the
     * AudioItem is the one the player reads.
     */
    private static MediaItem mediaItemFor(AudioItem audioItem) {
        JSONObject payload = JSONUtils.clone(audioItem.getMetadata());
        JSONUtils.put(payload, MediaItemExtKt.METADATA_ID, audioItem.getId());
        JSONUtils.put(payload, MediaItemExtKt.METADATA_URL, String.valueOf(audioItem.getSourceUri()));
        Uri imageUri = audioItem.getImageUri();
        if (imageUri != null) {
            JSONObject image = new JSONObject();
            JSONUtils.put(image, MediaItemExtKt.METADATA_URL, imageUri.toString());
            JSONUtils.put(payload, MediaItemExtKt.METADATA_IMAGE, image);
        }
        return MediaItemExtKt.initMediaItem(payload, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ExoPlayer player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new EndOfQueueMediaSourceFactory(
                        new DefaultMediaSourceFactory(AudioPlayerCache.getPlaybackDataSourceFactory(this))))
                .setAudioAttributes(AudioAttributes.DEFAULT, true)
                .setHandleAudioBecomingNoisy(true)
                .setSeekBackIncrementMs(SEEK_INCREMENT_MS)
                .setSeekForwardIncrementMs(SEEK_INCREMENT_MS)
                .build();
        // Not prepared: the player stays idle, with no notification, until something is played.
        player.setMediaItem(new MediaItem.Builder().setMediaId(END_OF_QUEUE_ID).build());
        player.addListener(new PlayerListener(player));

        MediaSession.Builder builder = new MediaSession.Builder(this, player)
                .setCallback(new SessionCallback())
                .setBitmapLoader(new AudioBitmapLoader(null, getResources()));
        // When the host gives no activity, the session keeps media3's default.
        PendingIntent sessionActivity = PugpigAudioPlayer.getUIEventListener().getAudioNotificationPendingIntent();
        if (sessionActivity != null) {
            builder.setSessionActivity(sessionActivity);
        }
        mediaSession = builder.build();

        ServiceNotificationDelegate notificationDelegate = PugpigAudioPlayer.getServiceNotificationDelegate();
        String channelName = notificationDelegate.getAudioPlayerChannelName();
        if (!TextUtils.isEmpty(channelName)) {
            // media3 names its channel only when it makes it, so a channel made first under its
            // id keeps this name.
            NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                    DefaultMediaNotificationProvider.DEFAULT_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                    .setName(channelName)
                    .build());
        }
        DefaultMediaNotificationProvider notificationProvider = new DefaultMediaNotificationProvider.Builder(this).build();
        // 0 means the host gave no icon; the provider then keeps its default.
        if (notificationDelegate.getSmallIcon() != 0) {
            notificationProvider.setSmallIcon(notificationDelegate.getSmallIcon());
        }
        setMediaNotificationProvider(notificationProvider);
        // After player.stop at the end of the queue the player is idle again, so the notification
        // goes away as well.
        setShowNotificationForIdlePlayer(SHOW_NOTIFICATION_FOR_IDLE_PLAYER_NEVER);
    }

    @Nullable
    @Override
    public MediaSession onGetSession(@NonNull MediaSession.ControllerInfo controllerInfo) {
        return mediaSession;
    }

    @Override
    public void onDestroy() {
        // The session does not release its player, so both are released here.
        mediaSession.getPlayer().release();
        mediaSession.release();
        mediaSession = null;
        super.onDestroy();
    }

    /**
     * The app's controllers send whole items, source included, so they are queued as they come.
     */
    private final class SessionCallback implements MediaSession.Callback {
        @NonNull
        @Override
        public ListenableFuture<List<MediaItem>> onAddMediaItems(@NonNull MediaSession mediaSession, @NonNull MediaSession.ControllerInfo controller, @NonNull List<MediaItem> mediaItems) {
            // A queue kept offline downloads what joins it
            if (AudioPlayerCache.getAvailableOfflineEnabled()) {
                for (MediaItem mediaItem : mediaItems) {
                    // Items without a source are skipped by download.
                    AudioDownloadManager.download(mediaItem);
                }
            }
            // Connections closed while the queue was empty come back for the new items
            if (controller.getConnectionHints().getBoolean(AudioServiceConnection.ADD_MEDIA_ITEMS_HINT)) {
                AudioActionBroadcastReceiver.sendBroadcast(AudioPlayerService.this, AudioActionBroadcastReceiver.Action.MediaItemsAdded);
            }
            return Futures.immediateFuture(mediaItems);
        }
    }

    /**
     * Stops on the end-of-queue item and reports when a track starts playing and when it plays to
     * its end.
     */
    private static final class PlayerListener implements Player.Listener {
        private final Player player;
        /**
         * The item whose start was reported since the player last moved to an item, with its
         * duration then.
         */
        @Nullable
        private MediaItem startedItem;
        private long startedItemDuration;

        PlayerListener(Player player) {
            this.player = player;
        }

        @Override
        public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
            // AUTO means the previous track played to its end. Seeks and skips do not count as
            // complete, and neither does an item that never started playing.
            if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO && startedItem != null) {
                App.getAnalytics().trackAudioTrackComplete(startedItem, startedItemDuration);
            }
            // Reset so the next item's start is reported the first time it plays.
            startedItem = null;
            // The last index is always the end-of-queue item. pause clears playWhenReady, so a
            // later prepare does not start playing at once; stop makes the player idle.
            if (player.getCurrentMediaItemIndex() == player.getMediaItemCount() - 1) {
                player.pause();
                player.stop();
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            MediaItem mediaItem = player.getCurrentMediaItem();
            // Only the first play after each item change is reported; pausing and resuming does
            // not report again.
            if (isPlaying && startedItem == null && mediaItem != null) {
                startedItem = mediaItem;
                // May be C.TIME_UNSET when the length is not yet known; it is reported as it is.
                startedItemDuration = player.getDuration();
                App.getAnalytics().trackAudioStartedPlaying(mediaItem, player.getCurrentPosition(), startedItemDuration);
            }
        }
    }

    /**
     * Plays the end-of-queue item as a second of silence and everything else through the given
     * factory.
     */
    private static final class EndOfQueueMediaSourceFactory implements MediaSource.Factory {
        /**
         * 1,000,000 microseconds is 1 second.
         */
        private static final long END_OF_QUEUE_DURATION_US = 1000000;

        private final MediaSource.Factory factory;

        EndOfQueueMediaSourceFactory(MediaSource.Factory factory) {
            this.factory = factory;
        }

        @NonNull
        @Override
        public MediaSource.Factory setDrmSessionManagerProvider(@NonNull DrmSessionManagerProvider drmSessionManagerProvider) {
            // The settings are passed to the wrapped factory, and this is returned so that chained
            // calls keep the wrapper.
            factory.setDrmSessionManagerProvider(drmSessionManagerProvider);
            return this;
        }

        @NonNull
        @Override
        public MediaSource.Factory setLoadErrorHandlingPolicy(@NonNull LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
            factory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
            return this;
        }

        @NonNull
        @Override
        public int[] getSupportedTypes() {
            // The silence source needs no content type of its own.
            return factory.getSupportedTypes();
        }

        @NonNull
        @Override
        public MediaSource createMediaSource(@NonNull MediaItem mediaItem) {
            if (END_OF_QUEUE_ID.equals(mediaItem.mediaId)) {
                SilenceMediaSource silence = new SilenceMediaSource(END_OF_QUEUE_DURATION_US);
                // Without this, the timeline would report the silence source's own item in place
                // of the END_OF_QUEUE_ID item.
                silence.updateMediaItem(mediaItem);
                return silence;
            }
            return factory.createMediaSource(mediaItem);
        }
    }
}
