package com.altero.pugpigaudio.util;

import android.net.Uri;
import android.text.TextUtils;

import com.altero.pugpigbolt.net.noxy.WebServer;

/**
 * URL checks for audio items.
 */
public class AudioUriUtils {

    /**
     * Only a web address means anything to the person it is shared with; a local proxy address or
     * a file or bundle URL would not open on their device.
     */
    public static boolean isShareable(String url) {
        // Null or empty is never shareable, and it never reaches Uri.parse.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // The scheme must be exactly "http" or "https" and a host is required, so "https:path"
        // fails.
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && !TextUtils.isEmpty(uri.getHost())
                && !WebServer.isProxyUrl(uri);
    }
}
