package com.altero.pugpigaudio.analytics;

import android.app.Activity;

import com.altero.pugpigaudio.domain.AudioItem;

/**
 * Receives the audio player's analytics events. The host supplies it through
 * PugpigAudioPlayer.setAnalyticsManager; the player's own default ignores every event. Positions
 * and durations are in milliseconds.
 */
public interface AudioPlayerAnalytics {

    void trackAudioAddToQueue(AudioItem audioItem);

    void trackAudioClear();

    /**
     * newValue is the setting after the toggle.
     */
    void trackAudioOfflineToggle(boolean newValue);

    void trackAudioPause(AudioItem audioItem, long playedDuration, long totalDuration);

    void trackAudioPlay(AudioItem audioItem, long playedDuration, long totalDuration);

    void trackAudioPlayerAppear(Activity activity);

    void trackAudioSkipNext(AudioItem audioItem, long playedDuration, long totalDuration);

    void trackAudioSkipPrevious(AudioItem audioItem, long playedDuration, long totalDuration);

    void trackAudioStartedPlaying(AudioItem audioItem, long playedDuration, long totalDuration);

    /**
     * Takes only one duration: the played duration of the completed track.
     */
    void trackAudioTrackComplete(AudioItem audioItem, long playedDuration);
}
