/*
 * Connects to AudioPlayerService through a Media3 MediaBrowser and relays its queue and playback
 * state to an optional Delegate. onStart marks the connection active, builds the browser
 * asynchronously and registers a broadcast receiver, and onStop undoes all three. The two must be
 * paired, because unregistering a receiver that was never registered throws. Once the browser
 * future completes, setMediaBrowser pushes a full snapshot to the delegate and attaches a Listener
 * for later changes. The queue is always read with its final timeline window left out, so the
 * getters and addMediaItem treat that last entry as outside the visible list.
 */
package com.altero.pugpigaudio.service

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.session.MediaBrowser
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.altero.pugpigaudio.android.AudioActionBroadcastReceiver
import com.altero.pugpigbolt.App

class AudioServiceConnection(
    val context: Context,
    val delegate: Delegate?,
    val hints: Bundle = bundleOf(),
) {
    companion object {
        /**
         * Set to true in the hints of connections made by the static addMediaItem, and it reaches
         * the service only as a connection hint.
         */
        const val ADD_MEDIA_ITEMS_HINT =
            "com.altero.pugpigaudio.service.AudioServiceConnection.ADD_MEDIA_ITEMS_HINT"
        fun addMediaItem(
            context: Context,
            mediaItem: MediaItem,
            addToFront: Boolean,
            shouldPlay: Boolean,
        ) {
            // The connection is not kept anywhere; its AddMediaItemDelegate ends it by calling
            // onStop as soon as the browser connects.
            AudioServiceConnection(
                context,
                AddMediaItemDelegate(mediaItem, addToFront, shouldPlay),
                bundleOf(ADD_MEDIA_ITEMS_HINT to true),
            ).onStart()
        }

        /**
         * No-op bodies for every Delegate callback, so subclasses override only the ones they
         * need.
         */
        open class SimpleDelegate : Delegate {
            override fun onAudioServiceConnected(
                connection: AudioServiceConnection,
                mediaBrowser: MediaBrowser,
            ) {}
            override fun onAudioServiceDisconnected() {}
            override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}
            override fun onCurrentTrackChanged(mediaItem: MediaItem?) {}
            override fun onMediaItemsChanged(mediaItems: List<MediaItem>) {}
            override fun onPlaybackStateChanged(playbackState: Int, isPlaying: Boolean) {}
        }
    }

    /**
     * Callbacks arrive first as one snapshot from setMediaBrowser, then from Listener on each
     * player change; onCurrentTrackChanged gets null when no visible item is current.
     */
    interface Delegate {
        fun onAudioServiceConnected(connection: AudioServiceConnection, mediaBrowser: MediaBrowser)
        fun onAudioServiceDisconnected()
        fun onAvailableCommandsChanged(availableCommands: Player.Commands)
        fun onCurrentTrackChanged(mediaItem: MediaItem?)
        fun onMediaItemsChanged(mediaItems: List<MediaItem>)
        fun onPlaybackStateChanged(playbackState: Int, isPlaying: Boolean)
    }

    private class AddMediaItemDelegate(
        private val mediaItem: MediaItem,
        private val addToFront: Boolean,
        private val shouldPlay: Boolean,
    ) : SimpleDelegate() {
        override fun onAudioServiceConnected(
            connection: AudioServiceConnection,
            mediaBrowser: MediaBrowser,
        ) {
            connection.addMediaItem(mediaItem, addToFront, shouldPlay)
            // Stopped right after adding, receiver included, so a later MediaItemsAdded broadcast
            // does not bring it back to add its item again.
            connection.onStop()
        }
    }

    /**
     * Forwards player events to the delegate, re-reading values from the browser instead of using
     * some event arguments.
     */
    private inner class Listener(private val mediaBrowser: MediaBrowser) : Player.Listener {
        override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
            delegate?.onAvailableCommandsChanged(availableCommands)
        }

        /**
         * Both values are read from the browser, so the delegate always gets state and isPlaying
         * together, whichever one changed.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            delegate?.onPlaybackStateChanged(mediaBrowser.playbackState, mediaBrowser.isPlaying)
        }

        /**
         * The transition's own item is ignored; currentMediaItem is used, so moving onto the final
         * timeline window reports null.
         */
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            delegate?.onCurrentTrackChanged(currentMediaItem)
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            delegate?.onPlaybackStateChanged(playbackState, mediaBrowser.isPlaying)
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            super.onTimelineChanged(timeline, reason)
            // The delegate gets the trimmed list recomputed from the browser, not the timeline
            // argument.
            delegate?.onMediaItemsChanged(mediaItems)
        }
    }

    /**
     * Reconnects only when no future exists, meaning disconnectFromService ran while the instance
     * stayed started. connectToService still does nothing after onStop.
     */
    private val audioActionBroadcastReceiver = AudioActionBroadcastReceiver { action ->
        if (mediaBrowserFuture == null && action == AudioActionBroadcastReceiver.Action.MediaItemsAdded) {
            connectToService()
        }
    }
    /**
     * True between onStart and onStop; connectToService returns early while false.
     */
    private var isActive = false
    private var mediaBrowser: MediaBrowser? = null
    /**
     * Non-null from buildAsync until disconnectFromService releases it; mediaBrowser is set only
     * once this future resolves.
     */
    private var mediaBrowserFuture: ListenableFuture<MediaBrowser>? = null

    private fun connectToService() {
        if (!isActive) {
            return
        }

        val sessionToken =
            SessionToken(context, ComponentName(context, AudioPlayerService::class.java))
        val future = MediaBrowser.Builder(context, sessionToken)
            .setConnectionHints(hints)
            .buildAsync()
        mediaBrowserFuture = future
        // With directExecutor the callback runs on whichever thread completes the future.
        future.addListener(
            {
                // Skips when a browser is already installed, so the delegate is not sent a second
                // snapshot.
                if (mediaBrowser == null) {
                    try {
                        // Reads the field rather than the local future, so a result arriving after
                        // disconnectFromService cleared the field is dropped instead of installed.
                        val currentFuture = mediaBrowserFuture
                        if (currentFuture != null && currentFuture.isDone && !currentFuture.isCancelled) {
                            setMediaBrowser(currentFuture.get())
                        }
                    } catch (e: Exception) {
                        // get() failures, such as a refused connection, are logged and leave
                        // mediaBrowser null.
                        App.getLog().w(
                            "AudioServiceConnection: unable to get media browser: %s",
                            e.toString(),
                        )
                    }
                }
            },
            MoreExecutors.directExecutor(),
        )
    }

    private fun setMediaBrowser(mediaBrowser: MediaBrowser) {
        this.mediaBrowser = mediaBrowser
        // The snapshot starts with the connection call. The Listener is attached only when a
        // delegate exists, so without one no change events are forwarded.
        delegate?.also { it ->
            it.onAudioServiceConnected(this, mediaBrowser)
            it.onCurrentTrackChanged(currentMediaItem)
            it.onMediaItemsChanged(mediaItems)
            it.onAvailableCommandsChanged(mediaBrowser.availableCommands)
            it.onPlaybackStateChanged(mediaBrowser.playbackState, mediaBrowser.isPlaying)
            mediaBrowser.addListener(Listener(mediaBrowser))
        }
    }

    // region Public interface

    val currentDuration get() = mediaBrowser?.duration
    /**
     * Null when disconnected or when the current index is the final window: with 3 windows, index
     * 0 or 1 yields an item and index 2 yields null.
     */
    val currentMediaItem get() = mediaBrowser?.takeIf { it.currentMediaItemIndex < (it.currentTimeline.windowCount - 1) }?.currentMediaItem
    /**
     * C.INDEX_UNSET when disconnected, whereas currentDuration and currentPosition are null.
     */
    val currentMediaItemIndex get() = mediaBrowser?.currentMediaItemIndex ?: C.INDEX_UNSET
    val currentPosition get() = mediaBrowser?.currentPosition
    /**
     * Windows 0 through windowCount - 2; a timeline of 0 or 1 windows gives an empty range and so
     * an empty list.
     */
    val mediaItems: List<MediaItem> get() = mediaBrowser?.let { mb ->
        (0 until mb.currentTimeline.windowCount - 1).map { mb.getMediaItemAt(it) }
    } ?: emptyList()

    /**
     * Does nothing when disconnected. Analytics is recorded only when the insert and any seek
     * finish without throwing.
     */
    fun addMediaItem(
        mediaItem: MediaItem,
        addToFront: Boolean,
        play: Boolean,
    ) {
        try {
            mediaBrowser?.let { mb ->
                val currentMediaItemIndex = mb.currentMediaItemIndex
                // isCurrent means playback sits on the final entry, outside the visible list.
                val isCurrent = currentMediaItemIndex == (mb.mediaItemCount - 1)
                // This local counts browser items, while this.isEmpty() below reads the timeline
                // window count.
                val isEmpty = mb.mediaItemCount <= 1
                // Example with 4 items, current index 1 and addToFront: play false gives index 2,
                // right after the current item; play true gives index 1, pushing the current item
                // to 2. Otherwise the item goes to mediaItemCount - 1, index 3 here, just before
                // the final entry.
                val mediaItemIndex = if (addToFront && !this.isEmpty()) {
                    currentMediaItemIndex + ((if (play || isCurrent) 0 else 1))
                } else {
                    mb.mediaItemCount - 1
                }
                mb.addMediaItem(mediaItemIndex, mediaItem)
                // Playback starts when asked, or when adding to the front while nothing visible is
                // queued or playing.
                val playWhenReady = play || (addToFront && (isEmpty || isCurrent))
                // With isCurrent but no play, the seek still moves off the final entry onto the
                // new item, paused at position 0.
                if (playWhenReady || isCurrent) {
                    mb.seekTo(mediaItemIndex, 0L)
                    mb.playWhenReady = playWhenReady
                    if (playWhenReady) {
                        mb.play()
                    }
                }
                App.getAnalytics().trackAudioAddToQueue(mediaItem)
            }
        } catch (e: Exception) {
            App.getLog().w(
                "AudioServiceConnection: unable to add media item: %s",
                e.toString(),
            )
        }
    }

    /**
     * No-op when no future exists. releaseFuture releases the browser or cancels a pending
     * connection, and only then is the delegate told.
     */
    fun disconnectFromService() {
        mediaBrowserFuture?.also {
            MediaBrowser.releaseFuture(it)
            mediaBrowserFuture = null
            mediaBrowser = null
            delegate?.onAudioServiceDisconnected()
        }
    }

    /**
     * True for 0 or 1 windows, and when disconnected.
     */
    fun isEmpty() = (mediaBrowser?.currentTimeline?.windowCount ?: 0) <= 1

    /**
     * Indices go straight to the browser; invalid ones throw there and are only logged.
     */
    fun moveMediaItem(fromIndex: Int, toIndex: Int) {
        try {
            mediaBrowser?.moveMediaItem(fromIndex, toIndex)
        } catch (e: Exception) {
            App.getLog().w(
                "AudioServiceConnection: unable to move media item: %s",
                e.toString(),
            )
        }
    }

    /**
     * isActive must be set before connectToService, which returns early otherwise.
     */
    fun onStart() {
        isActive = true
        connectToService()
        ContextCompat.registerReceiver(
            context,
            audioActionBroadcastReceiver,
            audioActionBroadcastReceiver.intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    /**
     * unregisterReceiver throws if onStart has not registered the receiver, so every onStop needs
     * a prior onStart.
     */
    fun onStop() {
        isActive = false
        disconnectFromService()
        context.unregisterReceiver(audioActionBroadcastReceiver)
    }

    /**
     * Does nothing when disconnected; a bad index is logged, not rethrown.
     */
    fun removeMediaItem(removeIndex: Int) {
        try {
            mediaBrowser?.removeMediaItem(removeIndex)
        } catch (e: Exception) {
            App.getLog().w(
                "AudioServiceConnection: unable to remove media item: %s",
                e.toString(),
            )
        }
    }

    /**
     * Media3 treats fromIndex as inclusive and toIndex as exclusive; errors are only logged.
     */
    fun removeMediaItems(fromIndex: Int, toIndex: Int) {
        try {
            mediaBrowser?.removeMediaItems(fromIndex, toIndex)
        } catch (e: Exception) {
            App.getLog().w(
                "AudioServiceConnection: unable to remove media items: %s",
                e.toString(),
            )
        }
    }

    /**
     * Does nothing, completion included, when disconnected. Completion gets true only for
     * RESULT_SUCCESS, and false for a failed future or a null result. It runs on the thread that
     * completes the future.
     */
    fun sendCustomCommand(
        sessionCommand: SessionCommand,
        args: Bundle,
        completion: ((Boolean) -> Unit)? = null,
    ) {
        mediaBrowser?.also {
            val future = it.sendCustomCommand(sessionCommand, args)
            completion?.also { completion ->
                Futures.addCallback(
                    future,
                    object : FutureCallback<SessionResult> {
                        override fun onFailure(t: Throwable) {
                            completion.invoke(false)
                        }

                        override fun onSuccess(result: SessionResult?) {
                            completion.invoke(result?.let { it.resultCode == SessionResult.RESULT_SUCCESS } ?: false)
                        }
                    },
                    MoreExecutors.directExecutor(),
                )
            }
        }
    }
    // endregion
}
