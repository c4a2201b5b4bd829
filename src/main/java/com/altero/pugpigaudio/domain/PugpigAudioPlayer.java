/*
 * Holds the static configuration shared by the audio module: the context delegate, application id,
 * preferences, and replaceable analytics, logging, UI and notification callbacks. Each callback
 * field starts as a do-nothing default, so its getter returns a usable object before the host
 * installs its own through the setters. setUp must run before getContext, getApplicationName or
 * getPreferences, because the context delegate and preferences stay null until then. setUp also
 * initialises the player cache and the download manager. populateViewWithMiniPlayer places the
 * mini player fragment inside a host view.
 */
package com.altero.pugpigaudio.domain;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigaudio.analytics.AudioEventLogListener;
import com.altero.pugpigaudio.analytics.AudioPlayerAnalytics;
import com.altero.pugpigaudio.io.AudioPlayerCache;
import com.altero.pugpigaudio.service.ServiceNotificationDelegate;
import com.altero.pugpigaudio.ui.UIEventListener;
import com.altero.pugpigaudio.ui.actions.AudioActionsBottomSheet;
import com.altero.pugpigaudio.ui.actions.AudioActionsPopupWindow;
import com.altero.pugpigaudio.ui.adapter.AudioItemAdapter;
import com.altero.pugpigaudio.ui.adapter.AudioViewHolder;
import com.altero.pugpigaudio.ui.adapter.HistoryHeaderViewHolder;
import com.altero.pugpigaudio.ui.adapter.QueueHeaderViewHolder;
import com.altero.pugpigaudio.ui.fragment.AudioPlayerFragment;
import com.altero.pugpigaudio.ui.fragment.MiniAudioPlayerFragment;
import com.altero.pugpigaudio.util.AudioPreferences;
import com.altero.pugpigaudio.util.RunnableWith;

import java.util.Locale;

public class PugpigAudioPlayer {

    /**
     * Stays empty until setUp stores the host's value.
     */
    public static String applicationId = "";

    /**
     * Null until setUp, and getContext and getApplicationName read it without a check, so calling
     * them earlier throws a NullPointerException.
     */
    private static ContextDelegate applicationContextDelegate;
    private static AudioPreferences audioPreferences;
    /**
     * Default analytics whose methods all ignore their arguments, so no tracking happens until
     * setAnalyticsManager installs a real implementation.
     */
    private static AudioPlayerAnalytics analyticsManager = new AudioPlayerAnalytics() {
        @Override
        public void trackAudioAddToQueue(AudioItem audioItem) {
        }

        @Override
        public void trackAudioClear() {

        }

        @Override
        public void trackAudioOfflineToggle(boolean newValue) {
        }

        @Override
        public void trackAudioPause(AudioItem audioItem, long playedDuration, long totalDuration) {

        }

        @Override
        public void trackAudioPlay(AudioItem audioItem, long playedDuration, long totalDuration) {

        }

        @Override
        public void trackAudioPlayerAppear(Activity activity) {

        }

        @Override
        public void trackAudioSkipNext(AudioItem audioItem, long playedDuration, long totalDuration) {

        }

        @Override
        public void trackAudioSkipPrevious(AudioItem audioItem, long playedDuration, long totalDuration) {

        }

        @Override
        public void trackAudioStartedPlaying(AudioItem audioItem, long playedDuration, long totalDuration) {

        }

        @Override
        public void trackAudioTrackComplete(AudioItem audioItem, long playedDuration) {

        }
    };
    /**
     * Default logger that discards every message.
     */
    private static AudioEventLogListener logListener = new AudioEventLogListener() {
        @Override
        public void logD(String message) {
        }

        @Override
        public void logE(String message) {
        }
    };
    /**
     * Default UI listener: the pending intent, dialog texts, fallback images and queue subtitle
     * are all null, the locale is the device default, and the creation and action hooks do
     * nothing.
     */
    private static UIEventListener uiEventListener = new UIEventListener() {
        @Override
        public PendingIntent getAudioNotificationPendingIntent() {
            return null;
        }

        @Override
        public AudioPlayerFragment.AlertDialogText getClearAllAlertDialogText() {
            return null;
        }

        @Override
        public Drawable getFallbackAudioViewHolderImage() {
            return null;
        }

        @Override
        public Drawable getFallbackNowPlayingImage() {
            return null;
        }

        @Override
        public Drawable getFallbackNowPlayingMiniImage() {
            return null;
        }

        @Override
        public Locale getLocale() {
            return Locale.getDefault();
        }

        @Override
        public String getQueuedHeaderSubtitle(int numberOfAudioItems, String time) {
            return null;
        }

        @Override
        public AudioPlayerFragment.AlertDialogText getTrackSelectedAlertDialogText() {
            return null;
        }

        @Override
        public void handleUrl(Context context, String url) {
        }

        @Override
        public void onActionsBottomSheetCreated(AudioActionsBottomSheet audioActionsBottomSheet) {
        }

        @Override
        public void onActionsPopupCreated(AudioActionsPopupWindow audioActionsPopupWindow) {
        }

        @Override
        public void onAudioPlayerCreated(AudioPlayerFragment audioPlayerFragment) {
        }

        @Override
        public void onEmptyQueueCreated(AudioItemAdapter.EmptyQueueHolder emptyQueueHolder) {
        }

        @Override
        public void onHistoryAudioCreated(AudioViewHolder audioViewHolder) {
        }

        @Override
        public void onHistoryHeaderCreated(HistoryHeaderViewHolder historyHeaderViewHolder) {
        }

        @Override
        public void onMiniAudioPlayerCreated(MiniAudioPlayerFragment miniAudioPlayerFragment) {
        }

        @Override
        public void onOpenAudioPlayer(Context context) {
        }

        @Override
        public void onPlaybackRateUpdated(MaterialButton button, float newValue) {
        }

        @Override
        public void onQueueHeaderCreated(QueueHeaderViewHolder queueHeaderViewHolder) {
        }

        @Override
        public void onQueuedAudioCreated(AudioViewHolder audioViewHolder) {
        }

        // Calls the callback at once with null, so code waiting for a bitmap still continues and
        // treats the result as having no image.
        @Override
        public void retrieveBitmapFromUri(String uri, Size targetSize, RunnableWith<Bitmap> callback) {
            callback.run(null);
        }
    };
    /**
     * Default notification values, replaced by setUp: empty channel names, no fallback image and
     * icon resource 0.
     */
    private static ServiceNotificationDelegate serviceNotificationDelegate = new ServiceNotificationDelegate() {
        @Override
        public String getAudioPlayerChannelName() {
            return "";
        }

        @Override
        public String getDownloaderChannelName() {
            return "";
        }

        @Override
        public Bitmap getFallbackImage() {
            return null;
        }

        @Override
        public int getSmallIcon() {
            return 0;
        }
    };

    public static AudioPlayerAnalytics getAnalyticsManager() {
        return analyticsManager;
    }

    @SuppressWarnings("deprecation")
    public static String getApplicationName() {
        Context context = applicationContextDelegate.getContext();
        // A delegate that returns null makes the application name null instead of throwing.
        if (context == null) {
            return null;
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used;
        // for example, labelRes 0 with nonLocalizedLabel "Radio" returns "Radio", while a non-zero
        // id is resolved through the context.
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    public static Context getContext() {
        return applicationContextDelegate.getContext();
    }

    public static AudioEventLogListener getLogListener() {
        return logListener;
    }

    public static AudioPreferences getPreferences() {
        return audioPreferences;
    }

    public static ServiceNotificationDelegate getServiceNotificationDelegate() {
        return serviceNotificationDelegate;
    }

    public static UIEventListener getUIEventListener() {
        return uiEventListener;
    }

    /**
     * targetView must have an id, since the fragment replaces whatever fragment is currently in
     * the container with that id.
     */
    public static void populateViewWithMiniPlayer(View targetView, FragmentManager sourceFragmentManager) {
        FragmentTransaction transaction = sourceFragmentManager.beginTransaction();
        transaction.replace(targetView.getId(), new MiniAudioPlayerFragment());
        // commitAllowingStateLoss lets the change go through even after the host has saved its
        // state, in which case the change may be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    public static void setAnalyticsManager(AudioPlayerAnalytics analyticsManager) {
        PugpigAudioPlayer.analyticsManager = analyticsManager;
    }

    public static void setLogListener(AudioEventLogListener logListener) {
        PugpigAudioPlayer.logListener = logListener;
    }

    public static void setUIEventListener(UIEventListener uiEventListener) {
        PugpigAudioPlayer.uiEventListener = uiEventListener;
    }

    /**
     * The delegate is stored first because the preferences built below read their context through
     * getContext.
     */
    public static void setUp(ContextDelegate contextDelegate, String applicationId, ServiceNotificationDelegate serviceNotificationDelegate) {
        PugpigAudioPlayer.applicationContextDelegate = contextDelegate;
        PugpigAudioPlayer.applicationId = applicationId;
        PugpigAudioPlayer.serviceNotificationDelegate = serviceNotificationDelegate;

        audioPreferences = new AudioPreferences(getContext());
        // The cache and download manager are initialised only after the context, id and
        // notification delegate have been stored.
        AudioPlayerCache.initialise();
        AudioDownloadManager.initialise();
    }

    /**
     * Supplies the Context on each request rather than once; a null result is handled by
     * getApplicationName but passed straight on by getContext.
     */
    public interface ContextDelegate {

        Context getContext();
    }
}
