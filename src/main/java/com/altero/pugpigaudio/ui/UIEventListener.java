package com.altero.pugpigaudio.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Size;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigaudio.ui.actions.AudioActionsBottomSheet;
import com.altero.pugpigaudio.ui.actions.AudioActionsPopupWindow;
import com.altero.pugpigaudio.ui.adapter.AudioItemAdapter;
import com.altero.pugpigaudio.ui.adapter.AudioViewHolder;
import com.altero.pugpigaudio.ui.adapter.HistoryHeaderViewHolder;
import com.altero.pugpigaudio.ui.adapter.QueueHeaderViewHolder;
import com.altero.pugpigaudio.ui.fragment.AudioPlayerFragment;
import com.altero.pugpigaudio.ui.fragment.MiniAudioPlayerFragment;
import com.altero.pugpigaudio.util.RunnableWith;

import java.util.Locale;

/**
 * The host app's hooks into the audio player UI, set through PugpigAudioPlayer.setUIEventListener.
 * The on...Created methods run once a view is built so the host can restyle it; the getters let
 * the host supply texts and images, and a null answer keeps the player's own.
 */
public interface UIEventListener {

    /**
     * Opens the host when the playback notification is tapped; null leaves the tap doing nothing.
     */
    PendingIntent getAudioNotificationPendingIntent();

    /**
     * Texts of the confirmation before the queue is cleared; null clears without asking.
     */
    AudioPlayerFragment.AlertDialogText getClearAllAlertDialogText();

    Drawable getFallbackAudioViewHolderImage();

    /**
     * Shown as soon as the current track changes, then replaced by the artwork if it loads; null
     * falls back to the theme's image, then the bundled one.
     */
    Drawable getFallbackNowPlayingImage();

    Drawable getFallbackNowPlayingMiniImage();

    Locale getLocale();

    String getQueuedHeaderSubtitle(int numberOfAudioItems, String time);

    /**
     * Texts of the confirmation before a tapped track plays; null plays it without asking.
     */
    AudioPlayerFragment.AlertDialogText getTrackSelectedAlertDialogText();

    void handleUrl(Context context, String url);

    void onActionsBottomSheetCreated(AudioActionsBottomSheet audioActionsBottomSheet);

    void onActionsPopupCreated(AudioActionsPopupWindow audioActionsPopupWindow);

    /**
     * Runs at the end of the player's onCreateView, after its own theming, so changes made here
     * stay.
     */
    void onAudioPlayerCreated(AudioPlayerFragment audioPlayerFragment);

    /**
     * Runs from the row's constructor once its theme and message are set.
     */
    void onEmptyQueueCreated(AudioItemAdapter.EmptyQueueHolder emptyQueueHolder);

    void onHistoryAudioCreated(AudioViewHolder audioViewHolder);

    /**
     * Runs last in the header's constructor, after the theme's colours, font and text.
     */
    void onHistoryHeaderCreated(HistoryHeaderViewHolder historyHeaderViewHolder);

    void onMiniAudioPlayerCreated(MiniAudioPlayerFragment miniAudioPlayerFragment);

    void onOpenAudioPlayer(Context context);

    /**
     * Runs after the player's speed is set and the button's text shows newValue, on each tap of
     * the rate button.
     */
    void onPlaybackRateUpdated(MaterialButton button, float newValue);

    /**
     * Runs when the header row is built, before it is first bound.
     */
    void onQueueHeaderCreated(QueueHeaderViewHolder queueHeaderViewHolder);

    void onQueuedAudioCreated(AudioViewHolder audioViewHolder);

    /**
     * Loads the image at uri scaled for targetSize and hands it to callback, with null when it
     * cannot be had.
     */
    void retrieveBitmapFromUri(String uri, Size targetSize, RunnableWith<Bitmap> callback);
}
