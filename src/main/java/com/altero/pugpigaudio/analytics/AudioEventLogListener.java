package com.altero.pugpigaudio.analytics;

/**
 * Where the audio player's log lines go, so the host can send them to its own log; set through
 * PugpigAudioPlayer.setLogListener.
 */
public interface AudioEventLogListener {

    /**
     * Debug and error levels, as in Android's Log.d and Log.e.
     */
    void logD(String message);

    void logE(String message);
}
