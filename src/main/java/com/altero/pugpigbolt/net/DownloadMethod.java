package com.altero.pugpigbolt.net;

/**
 * What started a download: the user, a push message, or the app's own background guess at what
 * will be read next. Its name travels in the download trace headers and in analytics.
 */
public enum DownloadMethod {
    User,
    Push,
    Heuristic
}
