/*
 * Drives the mini player strip from a player service connection. onCreateView inflates and themes
 * the views and wires each button to act on mediaBrowser. onStart builds a fresh
 * AudioServiceConnection, whose delegate callbacks then set or clear mediaBrowser and push the
 * current track and play state into the views. updateProgress redraws the bar and, while playback
 * runs, re-posts itself on the main-thread handler to make a once-a-second loop. onStop ends both
 * the connection and that loop, so onStart must run before any button handler can reach the
 * connection.
 */
package com.altero.pugpigaudio.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.session.MediaBrowser;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.altero.pugpigaudio.domain.MediaItemExtKt;
import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigaudio.service.AudioServiceConnection;
import com.altero.pugpigaudio.ui.views.AudioImageButton;
import com.altero.pugpigaudio.ui.views.AudioPlayPauseButton;
import com.altero.pugpigaudio.util.AudioBitmapUtils;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;

import java.util.List;

/**
 * The strip under a screen showing the current track, with play/pause and skip behind; tapping it
 * opens the full player. Hosts put it in their mini_audio_player view with
 * PugpigAudioPlayer.populateViewWithMiniPlayer. It shows only while a track is current.
 * <p>
 * While the queue is empty it lets go of the player service, so the service can stop; its
 * connection comes back by itself once something is queued.
 */
public class MiniAudioPlayerFragment extends Fragment implements AudioServiceConnection.Delegate {

    /**
     * Delay between two progress redraws while playing: one tick per second.
     */
    private static final long PROGRESS_UPDATE_INTERVAL_MS = 1000;

    /**
     * Replaced in every onStart, so button handlers and onMediaItemsChanged always use the
     * connection from the latest start.
     */
    private AudioServiceConnection connection;
    /**
     * Non-null only between onAudioServiceConnected and onAudioServiceDisconnected. Every use
     * checks it, because taps and progress ticks can arrive before a connection exists or after it
     * drops.
     */
    @Nullable
    private MediaBrowser mediaBrowser;

    private View miniPlayer;
    private LinearProgressIndicator progress;
    private ImageView image;
    private TextView title;
    private AudioImageButton skipBehind;
    private AudioPlayPauseButton playPause;

    /**
     * LruCache counts entries here, since sizeOf is not overridden, so at most five artwork
     * bitmaps are kept, keyed by URL string.
     */
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(5);
    /**
     * Bound to the main looper so the progress runnable always touches views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One stored instance lets the same object be both posted and removed. A new method reference
     * made at each call would not match in removeCallbacks.
     */
    private final Runnable progressUpdate = this::updateProgress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mini_audio_player, container, false);
        BoltTheme theme = App.getTheme();

        miniPlayer = view;
        miniPlayer.setBackgroundColor(theme.getMiniplayer_backgroundColor());
        miniPlayer.setOnClickListener(v -> openAudioPlayer());

        progress = view.findViewById(R.id.progress);
        progress.setIndicatorColor(theme.getMiniplayer_progress_indicator_color());
        progress.setTrackColor(theme.getMiniplayer_progress_indicator_backgroundcolor());

        image = view.findViewById(R.id.image);
        title = view.findViewById(R.id.title);
        title.setTextColor(theme.getMiniplayer_track_title_textColor());
        title.setTypeface(theme.getMiniplayer_track_title_font());

        int iconColour = theme.getMiniplayer_iconColor();
        skipBehind = view.findViewById(R.id.skip_behind);
        skipBehind.setImageDrawable(themeIcon(theme.getMiniplayer_skipbehind_icon(), R.drawable.skip_behind_15));
        skipBehind.setColorFilter(iconColour);
        skipBehind.setOnClickListener(v -> {
            // Each button handler needs both a current item and a browser. The item is read from
            // the connection only to feed analytics, but without it the whole action is skipped.
            MediaItem mediaItem = connection.getCurrentMediaItem();
            if (mediaBrowser != null && mediaItem != null) {
                // The position is read before seekBack, so analytics records where the jump
                // started rather than where it landed.
                App.getAnalytics().trackAudioSeekBack15(mediaItem, mediaBrowser.getCurrentPosition());
                mediaBrowser.seekBack();
            }
        });

        playPause = view.findViewById(R.id.play_pause);
        playPause.setPlayIcon(themeIcon(theme.getMiniplayer_play_icon(), R.drawable.play_circle), iconColour);
        playPause.setPauseIcon(themeIcon(theme.getMiniplayer_pause_icon(), R.drawable.pause_circle), iconColour);
        // The button shows the play state until the first onPlaybackStateChanged reports the real
        // state.
        playPause.setPlaying(false);
        playPause.setPlayOnClickListener(v -> {
            MediaItem mediaItem = connection.getCurrentMediaItem();
            if (mediaBrowser != null && mediaItem != null) {
                App.getAnalytics().trackAudioPlay(mediaItem, mediaBrowser.getCurrentPosition(), mediaBrowser.getDuration());
                mediaBrowser.play();
            }
        });
        playPause.setPauseOnClickListener(v -> {
            MediaItem mediaItem = connection.getCurrentMediaItem();
            if (mediaBrowser != null && mediaItem != null) {
                App.getAnalytics().trackAudioPause(mediaItem, mediaBrowser.getCurrentPosition(), mediaBrowser.getDuration());
                mediaBrowser.pause();
            }
        });

        // Get an opportunity to apply UI changes
        PugpigAudioPlayer.getUIEventListener().onMiniAudioPlayerCreated(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The empty Bundle passes no connection hints. The connection is made anew each time
        // because onStop ends the previous one.
        connection = new AudioServiceConnection(requireContext(), this, new Bundle());
        connection.onStart();
    }

    @Override
    public void onStop() {
        connection.onStop();
        // Drops any pending tick, so updateProgress never runs on the stopped fragment.
        handler.removeCallbacks(progressUpdate);
        super.onStop();
    }

    /**
     * Only the tab container can navigate to the player; in any other host a tap does nothing.
     */
    private void openAudioPlayer() {
        FragmentActivity activity = getActivity();
        if (activity instanceof TabContainerActivity) {
            ((TabContainerActivity) activity).navigate(NavGraphDirections.actionGlobalAudioPlayer());
        }
    }

    /**
     * The theme's icon when it has one, else the bundled one; either is tinted the theme's icon
     * colour.
     */
    private Drawable themeIcon(@Nullable Drawable themeIcon, int fallbackId) {
        // mutate() gives the bundled drawable its own state, so changes made to this copy do not
        // reach other users of the same resource.
        return themeIcon != null ? themeIcon : ContextCompat.getDrawable(requireContext(), fallbackId).mutate();
    }

    private void showCurrentTrack(@Nullable MediaItem mediaItem) {
        // GONE rather than INVISIBLE, so the strip takes no space while no track is current.
        miniPlayer.setVisibility(mediaItem != null ? View.VISIBLE : View.GONE);
        if (mediaItem == null) {
            return;
        }
        title.setText(MediaItemExtKt.getTitle(mediaItem));

        // The placeholder is chosen in this order: the host listener's image, then the theme's
        // default image, then the bundled fallback_audio_image.
        Drawable fallbackImage = PugpigAudioPlayer.getUIEventListener().getFallbackNowPlayingMiniImage();
        if (fallbackImage == null) {
            fallbackImage = App.getTheme().getMiniplayer_default_image();
        }
        image.setImageDrawable(fallbackImage != null ? fallbackImage
                : ContextCompat.getDrawable(requireContext(), R.drawable.fallback_audio_image));
        image.setTag(null);
        Uri artworkUri = MediaItemExtKt.getArtworkUri(mediaItem);
        // Artwork is requested only for a real URI. A null or Uri.EMPTY value leaves the
        // placeholder set just above in place.
        if (artworkUri != null && !Uri.EMPTY.equals(artworkUri)) {
            AudioBitmapUtils.INSTANCE.applyBitmapToImageView(artworkUri.toString(), image, null, bitmapCache, null);
        }
    }

    /**
     * The bar shows the played share of the track in thousandths, moving every second while the
     * track plays.
     */
    private void updateProgress() {
        // Cleared first, so a call from a callback and an already pending tick can never leave two
        // loops running.
        handler.removeCallbacks(progressUpdate);
        if (mediaBrowser == null) {
            return;
        }
        long duration = mediaBrowser.getDuration();
        // A negative position is treated as 0.
        long position = Math.max(0, mediaBrowser.getCurrentPosition());
        // For example, 30000 ms played of 120000 ms gives 30000 * 1000 / 120000 = 250, a quarter
        // of the bar. The product stays in long arithmetic before the int cast. min keeps the
        // value at most 1000, and an unknown (TIME_UNSET) or zero duration shows 0.
        progress.setProgress(duration != C.TIME_UNSET && duration > 0 ? (int) (Math.min(position, duration) * 1000 / duration) : 0);
        // Reschedules only while playing. A pause ends the loop, and the next
        // onPlaybackStateChanged starts it again.
        if (mediaBrowser.isPlaying()) {
            handler.postDelayed(progressUpdate, PROGRESS_UPDATE_INTERVAL_MS);
        }
    }

    // region AudioServiceConnection.Delegate

    @Override
    public void onAudioServiceConnected(@NonNull AudioServiceConnection connection, @NonNull MediaBrowser mediaBrowser) {
        // Only stored here. The views are filled when onCurrentTrackChanged arrives.
        this.mediaBrowser = mediaBrowser;
    }

    @Override
    public void onAudioServiceDisconnected() {
        mediaBrowser = null;
        handler.removeCallbacks(progressUpdate);
        // Hides the strip, since without a browser no button could act.
        showCurrentTrack(null);
    }

    /**
     * Available commands are not used; the buttons stay shown regardless.
     */
    @Override
    public void onAvailableCommandsChanged(@NonNull Player.Commands availableCommands) {
    }

    @Override
    public void onCurrentTrackChanged(@Nullable MediaItem mediaItem) {
        showCurrentTrack(mediaItem);
        // Redraws the bar at once for the new track instead of waiting up to a second for the next
        // tick.
        updateProgress();
    }

    @Override
    public void onMediaItemsChanged(@NonNull List<MediaItem> mediaItems) {
        // A non-empty list needs no action here; the current track arrives through
        // onCurrentTrackChanged.
        if (mediaItems.isEmpty()) {
            connection.disconnectFromService();
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState, boolean isPlaying) {
        // The button state and the progress loop both follow isPlaying from the same callback.
        playPause.setPlaying(isPlaying);
        updateProgress();
    }

    // endregion
}
