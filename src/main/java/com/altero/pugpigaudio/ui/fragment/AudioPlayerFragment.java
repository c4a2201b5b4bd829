/*
 * Drives the full-screen audio player. onCreateView builds and themes the now-playing area, the
 * controls and the track list, and onStart opens an AudioServiceConnection whose Delegate
 * callbacks feed every later redraw. The MediaBrowser handed over on connect is the only way the
 * controls act on playback, so each control checks for it, and usually for a current track, before
 * acting. A track change refreshes the now-playing area, the adapter's queue and history split,
 * and a progress loop that reposts itself every second while playing. The fragment also listens
 * for download changes and serves as the adapter's EventListener, confirming taps and queue
 * clearing through host-supplied dialog texts.
 */
package com.altero.pugpigaudio.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.session.MediaBrowser;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.slider.Slider;
import com.altero.pugpigaudio.domain.AudioDownloadManager;
import com.altero.pugpigaudio.domain.AudioItem;
import com.altero.pugpigaudio.domain.MediaItemExtKt;
import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigaudio.service.AudioServiceConnection;
import com.altero.pugpigaudio.ui.adapter.AudioItemAdapter;
import com.altero.pugpigaudio.util.AudioBitmapUtils;
import com.altero.pugpigaudio.util.AudioUriUtils;
import com.altero.pugpigaudio.util.TimeUtils;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.ViewAudioControlsBinding;
import com.altero.pugpigbolt.databinding.ViewAudioNowPlayingBinding;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.util.StringUtils;

import java.text.NumberFormat;
import java.util.List;

/**
 * The full audio player: the current track with its controls, and below it the queue and the
 * played tracks. Everything shown is read from the player service through an
 * AudioServiceConnection, held while the fragment is started.
 */
public class AudioPlayerFragment extends Fragment implements AudioServiceConnection.Delegate, AudioItemAdapter.EventListener {

    /**
     * The playback rate button steps through these in turn, back to the first after the last.
     */
    private static final float[] PLAYBACK_RATES = {1f, 1.25f, 1.5f, 2f, 0.75f};
    /**
     * Delay between progress redraws while playing; updateProgress reposts itself with it.
     */
    private static final long PROGRESS_UPDATE_INTERVAL_MS = 1000;

    /**
     * A new connection is made in every onStart and stopped in onStop, so it is null only before
     * the first start.
     */
    private AudioServiceConnection connection;
    /**
     * Set on connect and cleared on disconnect; every control tests it, so a tap while there is no
     * browser does nothing.
     */
    @Nullable
    private MediaBrowser mediaBrowser;
    /**
     * Created in onCreateView, so the download listener and the touch callback depend on the view
     * having been built first.
     */
    private AudioItemAdapter adapter;

    private ViewAudioNowPlayingBinding nowPlaying;
    private ViewAudioControlsBinding controls;

    /**
     * Small cache for the now-playing artwork, kept apart from the adapter's own row cache.
     */
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(5);
    /**
     * Tied to the main looper, so the repeated progress update touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks cancels exactly the pending progress tick.
     */
    private final Runnable progressUpdate = this::updateProgress;
    /**
     * While the slider is held its thumb follows the finger, not the player.
     */
    private boolean isSeeking = false;
    /**
     * Playlist places of a queued row being dragged: where it was picked up and where it is now.
     */
    private int dragFromIndex = C.INDEX_UNSET;
    /**
     * Both go back to C.INDEX_UNSET in clearView once the row is dropped.
     */
    private int dragToIndex = C.INDEX_UNSET;

    /**
     * Registered in onStart and removed in onStop, matching the connection's lifetime; a changed
     * and a removed download trigger the same refresh.
     */
    private final DownloadManager.Listener downloadListener = new DownloadManager.Listener() {
        @Override
        public void onDownloadChanged(@NonNull DownloadManager downloadManager, @NonNull Download download, @Nullable Exception finalException) {
            onDownloadsChanged();
        }

        @Override
        public void onDownloadRemoved(@NonNull DownloadManager downloadManager, @NonNull Download download) {
            onDownloadsChanged();
        }
    };

    /**
     * The texts of a confirmation the host asks for through its UIEventListener.
     */
    public static class AlertDialogText {
        public final String title;
        public final String message;
        public final String positiveButton;
        public final String negativeButton;

        public AlertDialogText(String title, String message, String positiveButton, String negativeButton) {
            this.title = title;
            this.message = message;
            this.positiveButton = positiveButton;
            this.negativeButton = negativeButton;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_player, container, false);
        BoltTheme theme = App.getTheme();
        view.setBackgroundColor(theme.getAudioplayer_backgroundcolor());

        MaterialToolbar toolbar = view.findViewById(R.id.toolbar);
        // Navigation is looked up from this fragment, so the fragment has to be hosted under a
        // navigation graph.
        MaterialToolbarExtKt.setUpWithNavController(toolbar, FragmentKt.findNavController(this));
        MaterialToolbarExtKt.setBackgroundColour(toolbar, theme.getAudioplayer_toolbar_backgroundColour());
        MaterialToolbarExtKt.setTint(toolbar, theme.getAudioplayer_toolbar_tintColour());

        // The now-playing and controls layouts are included views bound by id; every later redraw
        // goes through these two bindings.
        nowPlaying = ViewAudioNowPlayingBinding.bind(view.findViewById(R.id.now_playing));
        nowPlaying.setTheme(theme);
        nowPlaying.heading.setText(theme.audioplayer_headerview_nowplaying_title_fontstyle.transform(
                StringUtils.getLocalisableString(R.string.audioplayer_header_title_now_playing)));
        theme.audioplayer_headerview_nowplaying_title_fontstyle.apply(nowPlaying.heading, 12);
        nowPlaying.playingNothingMessage.setText(StringUtils.getLocalisableString(R.string.audioplayer_playing_nothing_message));
        nowPlaying.url.setText(StringUtils.getLocalisableString(R.string.audioplayer_go_to_parent));

        controls = ViewAudioControlsBinding.bind(view.findViewById(R.id.controls));
        controls.setTheme(theme);
        setUpControls(theme);

        adapter = new AudioItemAdapter(this);
        RecyclerView trackList = view.findViewById(R.id.track_list);
        trackList.setBackgroundColor(theme.getAudioplayer_tracklist_backgroundcolor());
        trackList.setLayoutManager(new LinearLayoutManager(requireContext()));
        trackList.setAdapter(adapter);
        // Adds drag-to-reorder for queued rows and swipe-to-remove for track rows, as
        // TrackListTouchCallback decides.
        new ItemTouchHelper(new TrackListTouchCallback()).attachToRecyclerView(trackList);

        // Starts in the empty state, with the track controls disabled, until the connection
        // reports a current track.
        showCurrentTrack(null);

        // Get an opportunity to apply UI changes
        PugpigAudioPlayer.getUIEventListener().onAudioPlayerCreated(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with connection.onStop() in onStop; the empty Bundle is the only extra data
        // passed in.
        connection = new AudioServiceConnection(requireContext(), this, new Bundle());
        connection.onStart();
        AudioDownloadManager.addListener(downloadListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen is tracked again.
        App.getAnalytics().trackAudioPlayerAppear(requireActivity());
    }

    @Override
    public void onStop() {
        // Tear-down mirrors onStart, then cancels any pending progress tick so it cannot fire
        // while the fragment is stopped.
        AudioDownloadManager.removeListener(downloadListener);
        connection.onStop();
        handler.removeCallbacks(progressUpdate);
        super.onStop();
    }

    // region Controls

    private void setUpControls(BoltTheme theme) {
        Drawable playIcon = theme.getAudioplayer_control_playbutton_image();
        Drawable pauseIcon = theme.getAudioplayer_control_pausebutton_image();
        // The theme's image wins; without one the bundled drawable is used, and mutate() keeps
        // tinting it from changing other users of that drawable.
        controls.playPause.setPlayIcon(playIcon != null ? playIcon : ContextCompat.getDrawable(requireContext(), R.drawable.play_circle).mutate(),
                theme.getAudioplayer_control_playbutton_tintcolor());
        controls.playPause.setPauseIcon(pauseIcon != null ? pauseIcon : ContextCompat.getDrawable(requireContext(), R.drawable.pause_circle).mutate(),
                theme.getAudioplayer_control_pausebutton_tintcolor());
        controls.slider.setThumbTintList(ColorStateList.valueOf(theme.getAudioplayer_control_slider_thumbtintcolor()));
        controls.slider.setTrackActiveTintList(ColorStateList.valueOf(theme.getAudioplayer_control_slider_tintcolor()));

        controls.playPause.setPlayOnClickListener(v -> withCurrentTrack((mediaBrowser, mediaItem) -> {
            // Each analytics call reads position and duration before the player acts, so it
            // records where the action started.
            App.getAnalytics().trackAudioPlay(mediaItem, mediaBrowser.getCurrentPosition(), mediaBrowser.getDuration());
            mediaBrowser.play();
        }));
        controls.playPause.setPauseOnClickListener(v -> withCurrentTrack((mediaBrowser, mediaItem) -> {
            App.getAnalytics().trackAudioPause(mediaItem, mediaBrowser.getCurrentPosition(), mediaBrowser.getDuration());
            mediaBrowser.pause();
        }));
        controls.nextTrack.setOnClickListener(v -> withCurrentTrack((mediaBrowser, mediaItem) -> {
            App.getAnalytics().trackAudioSkipForward(mediaItem, mediaBrowser.getCurrentPosition(), mediaBrowser.getDuration());
            mediaBrowser.seekToNextMediaItem();
        }));
        // Previous also leads back from the end of the queue, when no track is current
        controls.previousTrack.setOnClickListener(v -> {
            // Unlike the other controls this needs only a connection, not a current track;
            // analytics is skipped when no track is current.
            if (mediaBrowser == null) {
                return;
            }
            MediaItem mediaItem = connection.getCurrentMediaItem();
            if (mediaItem != null) {
                App.getAnalytics().trackAudioSkipBack(mediaItem, mediaBrowser.getCurrentPosition(), mediaBrowser.getDuration());
            }
            mediaBrowser.seekToPreviousMediaItem();
        });
        controls.skipAhead.setOnClickListener(v -> withCurrentTrack((mediaBrowser, mediaItem) -> {
            App.getAnalytics().trackAudioSeekForward15(mediaItem, mediaBrowser.getCurrentPosition());
            mediaBrowser.seekForward();
        }));
        controls.skipBehind.setOnClickListener(v -> withCurrentTrack((mediaBrowser, mediaItem) -> {
            App.getAnalytics().trackAudioSeekBack15(mediaItem, mediaBrowser.getCurrentPosition());
            mediaBrowser.seekBack();
        }));
        controls.playbackRate.setOnClickListener(v -> withCurrentTrack((mediaBrowser, mediaItem) -> {
            // Reads the player's own speed rather than a stored one, so a rate set elsewhere still
            // steps, e.g. 1.5 steps to 2 and 0.75 wraps back to 1.
            float rate = nextPlaybackRate(mediaBrowser.getPlaybackParameters().speed);
            mediaBrowser.setPlaybackSpeed(rate);
            // The label changes at once, without waiting for the player to report the new speed.
            controls.playbackRate.setText(playbackRateText(rate));
            App.getAnalytics().trackAudioSpeedChanged(rate, mediaItem);
            // The host hook runs after the text is set, so it can restyle or relabel the button.
            PugpigAudioPlayer.getUIEventListener().onPlaybackRateUpdated(controls.playbackRate, rate);
        }));
        controls.share.setOnClickListener(v -> withCurrentTrack((mediaBrowser, mediaItem) ->
                MediaItemExtKt.shareMediaItem(mediaItem, requireContext())));
        controls.download.setOnClickListener(v -> withCurrentTrack((mediaBrowser, mediaItem) ->
                AudioDownloadManager.download(mediaItem)));

        controls.slider.addOnChangeListener((slider, value, fromUser) -> {
            // Only drags by the user update the elapsed text here; the values set by
            // updateProgress write that text themselves.
            if (fromUser) {
                controls.timeElapsed.setText(TimeUtils.INSTANCE.getReadableTime((long) value));
            }
        });
        controls.slider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull Slider slider) {
                // Stops updateProgress from moving the thumb out from under the finger.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(@NonNull Slider slider) {
                // The player seeks only on release, once, to where the thumb was let go; with no
                // browser the release changes nothing.
                isSeeking = false;
                if (mediaBrowser != null) {
                    mediaBrowser.seekTo((long) slider.getValue());
                }
            }
        });
    }

    private interface TrackAction {
        /**
         * Gets the browser and the current item already checked non-null by withCurrentTrack.
         */
        void run(MediaBrowser mediaBrowser, MediaItem mediaItem);
    }

    /**
     * Controls act on the current track only, so with no connection or no current track they do
     * nothing.
     */
    private void withCurrentTrack(TrackAction action) {
        MediaItem mediaItem = connection != null ? connection.getCurrentMediaItem() : null;
        if (mediaBrowser != null && mediaItem != null) {
            action.run(mediaBrowser, mediaItem);
        }
    }

    /**
     * A rate not in the list (set elsewhere) steps to the first.
     */
    private static float nextPlaybackRate(float rate) {
        for (int i = 0; i < PLAYBACK_RATES.length; i++) {
            // Exact comparison, so a speed close to but not equal to a listed rate, such as 1.3,
            // counts as not in the list.
            if (PLAYBACK_RATES[i] == rate) {
                return PLAYBACK_RATES[(i + 1) % PLAYBACK_RATES.length];
            }
        }
        return PLAYBACK_RATES[0];
    }

    /**
     * For example 1.25 shows as "1.25x" and 1 as "1x".
     */
    private static String playbackRateText(float rate) {
        // The device's default locale formats the number, so the decimal separator follows it,
        // e.g. 1,5x where a comma is used.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        return format.format(rate) + "x";
    }

    // endregion

    // region What is shown

    private void showCurrentTrack(@Nullable MediaItem mediaItem) {
        BoltTheme theme = App.getTheme();
        boolean hasTrack = mediaItem != null;

        nowPlaying.title.setVisibility(hasTrack ? View.VISIBLE : View.GONE);
        // Exactly one of the title and the playing-nothing message shows at a time.
        nowPlaying.playingNothingMessage.setVisibility(hasTrack ? View.GONE : View.VISIBLE);

        // The default picture shows at once, so a previous track's image never lingers while the
        // new one loads
        Drawable fallbackImage = PugpigAudioPlayer.getUIEventListener().getFallbackNowPlayingImage();
        if (fallbackImage == null) {
            fallbackImage = theme.getAudioplayer_headerview_nowplaying_default_image();
        }
        nowPlaying.image.setImageDrawable(fallbackImage != null ? fallbackImage
                : ContextCompat.getDrawable(requireContext(), R.drawable.fallback_audio_image));
        nowPlaying.image.setTag(null);

        // With no track the subtitle is empty and the url null, so both the subtitle and url
        // containers hide.
        String subtitle = hasTrack ? MediaItemExtKt.getSubtitle(mediaItem) : "";
        String url = hasTrack ? MediaItemExtKt.getUserDefinedUrl(mediaItem) : null;
        nowPlaying.subtitleContainer.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        nowPlaying.urlContainer.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        controls.share.setVisibility(AudioUriUtils.isShareable(url) ? View.VISIBLE : View.GONE);
        if (hasTrack) {
            nowPlaying.title.setText(MediaItemExtKt.getTitle(mediaItem));
            nowPlaying.subtitle.setText(subtitle);
            // Set whenever there is a track, but with an empty url the container is hidden, so the
            // listener cannot be reached.
            nowPlaying.url.setOnClickListener(v -> App.handleDeepLink(requireContext(), Uri.parse(url)));
            Uri artworkUri = MediaItemExtKt.getArtworkUri(mediaItem);
            // Artwork is loaded only for a real URI; otherwise the fallback image set above stays.
            if (artworkUri != null && !Uri.EMPTY.equals(artworkUri)) {
                AudioBitmapUtils.INSTANCE.applyBitmapToImageView(artworkUri.toString(), nowPlaying.image, null, bitmapCache, null);
            }
        }

        // Previous and next are left out; updateTrackButtons enables those from the playlist
        // position instead.
        for (View control : new View[]{controls.playPause, controls.skipAhead, controls.skipBehind,
                controls.playbackRate, controls.slider, controls.download, controls.share}) {
            control.setEnabled(hasTrack);
        }
        updateDownloadButton(mediaItem);
    }

    private void updateDownloadButton(@Nullable MediaItem mediaItem) {
        // -1 matches no media3 Download state, so with no track the plain download button shows,
        // already disabled above.
        if (mediaItem == null) {
            showDownloadState(-1);
            return;
        }
        // The id is kept, not the item, to compare with whatever is current when the asynchronous
        // answer arrives.
        String mediaId = mediaItem.mediaId;
        AudioDownloadManager.stateForMediaItem(mediaItem, state -> {
            // Ignore an answer that comes after the track changed
            MediaItem current = connection != null ? connection.getCurrentMediaItem() : null;
            if (current != null && mediaId.equals(current.mediaId)) {
                showDownloadState(state);
            }
        });
    }

    /**
     * A queued or running download shows as downloading, a finished one as downloaded; anything
     * else offers the download button.
     */
    private void showDownloadState(int state) {
        // A stopped, failed or removing download matches neither flag, so the download button
        // shows again.
        boolean downloading = state == Download.STATE_QUEUED || state == Download.STATE_DOWNLOADING;
        boolean downloaded = state == Download.STATE_COMPLETED;
        controls.download.setVisibility(downloading || downloaded ? View.GONE : View.VISIBLE);
        controls.downloadingIndicator.setVisibility(downloading ? View.VISIBLE : View.GONE);
        controls.downloadedIndicator.setVisibility(downloaded ? View.VISIBLE : View.GONE);
    }

    /**
     * Rows also reflect download state, so the whole list is redrawn along with the current
     * track's button.
     */
    private void onDownloadsChanged() {
        if (connection != null) {
            updateDownloadButton(connection.getCurrentMediaItem());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Next needs a queued track after the current one; previous needs a played one before it.
     */
    private void updateTrackButtons() {
        // With 3 items at index 1 both buttons enable, at index 2 only previous does, and an index
        // past the end after the queue ran out still enables previous.
        int currentIndex = connection.getCurrentMediaItemIndex();
        int count = connection.getMediaItems().size();
        controls.nextTrack.setEnabled(mediaBrowser != null && currentIndex != C.INDEX_UNSET && currentIndex < count - 1);
        controls.previousTrack.setEnabled(mediaBrowser != null && currentIndex > 0);
    }

    /**
     * Moves the slider and times along with the player, and again every second while it plays.
     */
    private void updateProgress() {
        // Drops any pending tick first, so calls from several callbacks never stack into parallel
        // loops.
        handler.removeCallbacks(progressUpdate);
        if (mediaBrowser == null) {
            return;
        }
        // A negative position is shown as 0.
        long position = Math.max(0, mediaBrowser.getCurrentPosition());
        long duration = mediaBrowser.getDuration();
        // TIME_UNSET or 0 counts as unknown length: no length text and a 0 to 1 slider held at 0.
        boolean hasDuration = duration != C.TIME_UNSET && duration > 0;

        controls.trackLength.setText(hasDuration ? TimeUtils.INSTANCE.getReadableTime(duration) : "");
        if (!isSeeking) {
            controls.timeElapsed.setText(TimeUtils.INSTANCE.getReadableTime(position));
            // The slider needs a range above 0 and a value inside it
            controls.slider.setValueFrom(0);
            controls.slider.setValueTo(hasDuration ? duration : 1);
            // Material's Slider rejects a value outside its range, so the position is clamped,
            // e.g. 61000 against a 60000 duration sets 60000.
            controls.slider.setValue(hasDuration ? Math.min(position, duration) : 0);
        }
        // Only a playing player reschedules; pausing, ending or disconnecting lets the loop stop
        // until a later callback calls this again.
        if (mediaBrowser.isPlaying()) {
            handler.postDelayed(progressUpdate, PROGRESS_UPDATE_INTERVAL_MS);
        }
    }

    private void showQueue() {
        // The connection's index is passed unchanged; the adapter handles both the unset and the
        // past-the-end cases.
        adapter.setMediaItems(connection.getMediaItems(), connection.getCurrentMediaItemIndex());
        updateTrackButtons();
    }

    // endregion

    // region AudioServiceConnection.Delegate

    @Override
    public void onAudioServiceConnected(@NonNull AudioServiceConnection connection, @NonNull MediaBrowser mediaBrowser) {
        // Stores the browser and shows its current speed; nothing else is drawn here.
        this.mediaBrowser = mediaBrowser;
        controls.playbackRate.setText(playbackRateText(mediaBrowser.getPlaybackParameters().speed));
    }

    @Override
    public void onAudioServiceDisconnected() {
        // Stops the progress loop, since updateProgress has nothing to read without a browser.
        mediaBrowser = null;
        handler.removeCallbacks(progressUpdate);
    }

    @Override
    public void onAvailableCommandsChanged(@NonNull Player.Commands availableCommands) {
        // Only recomputes previous and next enabling; the commands themselves are not read.
        updateTrackButtons();
    }

    /**
     * The current track moving also moves the line between queue and history.
     */
    @Override
    public void onCurrentTrackChanged(@Nullable MediaItem mediaItem) {
        showCurrentTrack(mediaItem);
        showQueue();
        // Runs last so the slider and times reflect the new track's duration and position.
        updateProgress();
    }

    @Override
    public void onMediaItemsChanged(@NonNull List<MediaItem> mediaItems) {
        showQueue();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState, boolean isPlaying) {
        // The icon follows isPlaying, and updateProgress restarts the progress loop when playback
        // resumes.
        controls.playPause.setPlaying(isPlaying);
        controls.buffering.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        updateProgress();
    }

    // endregion

    // region AudioItemAdapter.EventListener

    @Override
    public void onMediaItemClicked(int mediaItemIndex) {
        // Starts the chosen item from its beginning and plays it, after the host's confirmation if
        // it gave texts.
        confirm(PugpigAudioPlayer.getUIEventListener().getTrackSelectedAlertDialogText(), () -> {
            if (mediaBrowser != null) {
                mediaBrowser.seekTo(mediaItemIndex, 0);
                mediaBrowser.play();
            }
        });
    }

    @Override
    public void onItemClicked(AudioItem audioItem) {
        List<MediaItem> mediaItems = connection.getMediaItems();
        for (int index = 0; index < mediaItems.size(); index++) {
            // Matches by media id and takes the first match, so a duplicated episode resolves to
            // its earliest place in the playlist.
            if (mediaItems.get(index).mediaId.equals(audioItem.getId())) {
                onMediaItemClicked(index);
                return;
            }
        }
    }

    /**
     * Clears what is queued after the current track; the current track and the history stay.
     */
    @Override
    public void onClearQueueSelected() {
        confirm(PugpigAudioPlayer.getUIEventListener().getClearAllAlertDialogText(), () -> {
            // Read when confirmed, not when tapped; e.g. with 5 items and current index 1 the
            // range passed is 2 to 5.
            int currentIndex = connection.getCurrentMediaItemIndex();
            connection.removeMediaItems(currentIndex + 1, connection.getMediaItems().size());
            App.getAnalytics().trackAudioClear();
        });
    }

    @Override
    public void onDownloadToggled(boolean checked) {
        // The whole list is simply redrawn; the checked flag itself is not used here.
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks first when the host gave texts for it; otherwise acts at once.
     */
    private void confirm(@Nullable AlertDialogText text, Runnable action) {
        if (text == null) {
            action.run();
            return;
        }
        // The negative button has no listener, so it only dismisses the dialog and the action
        // never runs.
        new AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_AppCompat_Dialog_Alert)
                .setTitle(text.title)
                .setMessage(text.message)
                .setPositiveButton(text.positiveButton, (dialog, which) -> action.run())
                .setNegativeButton(text.negativeButton, null)
                .show();
    }

    // endregion

    /**
     * Queued rows are dragged to reorder the queue, and any track row is swiped away to take it
     * out of the playlist. A drag moves the row at once but tells the player only when the row is
     * dropped, so the player's answer does not redraw the list mid-drag.
     */
    private final class TrackListTouchCallback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getBindingAdapterPosition();
            // Only queued rows drag, while any row with a playlist index swipes; headers and the
            // empty-queue row do neither.
            int dragFlags = adapter.isQueuedItem(position) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            int swipeFlags = adapter.getMediaItemIndex(position) != C.INDEX_UNSET ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getBindingAdapterPosition();
            int toPosition = target.getBindingAdapterPosition();
            // Refuses to cross into a header or the history, so a dragged row stays inside the
            // queue.
            if (!adapter.isQueuedItem(toPosition)) {
                return false;
            }
            // Records the pickup index only on the first step, so many onMove steps still add up
            // to one move from there.
            if (dragFromIndex == C.INDEX_UNSET) {
                dragFromIndex = adapter.getMediaItemIndex(fromPosition);
            }
            adapter.moveQueuedItem(fromPosition, toPosition);
            // After the adapter's move the dragged row sits at toPosition, so this is its current
            // playlist index.
            dragToIndex = adapter.getMediaItemIndex(toPosition);
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Only the player is told here; the adapter's own copy of the playlist is not changed.
            connection.removeMediaItem(adapter.getMediaItemIndex(viewHolder.getBindingAdapterPosition()));
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // E.g. picked up at index 3 and dropped at 5 sends one move from 3 to 5; dropped back
            // at 3 sends nothing.
            if (dragFromIndex != C.INDEX_UNSET && dragFromIndex != dragToIndex) {
                connection.moveMediaItem(dragFromIndex, dragToIndex);
            }
            // Reset so the next drag records a fresh pickup index.
            dragFromIndex = C.INDEX_UNSET;
            dragToIndex = C.INDEX_UNSET;
        }
    }
}
