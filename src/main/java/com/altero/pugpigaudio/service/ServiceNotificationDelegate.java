package com.altero.pugpigaudio.service;

import android.graphics.Bitmap;

/**
 * What the host app supplies for the notifications of the audio services, given to
 * PugpigAudioPlayer.setUp. AudioPlayerService names its notification channel and picks its small
 * icon from here; an empty name or a 0 icon leaves media3's own in place.
 */
public interface ServiceNotificationDelegate {

    /**
     * Channel names are shown to the user in the system's notification settings.
     */
    String getAudioPlayerChannelName();

    String getDownloaderChannelName();

    Bitmap getFallbackImage();

    int getSmallIcon();
}
