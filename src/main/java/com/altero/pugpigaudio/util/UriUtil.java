package com.altero.pugpigaudio.util;

/**
 * The older name of {@link AudioUriUtils}, still used by the bottom-sheet form of the audio actions.
 */
public class UriUtil {

    public static boolean isShareable(String url) {
        // A plain forward, so both names always give the same answer.
        return AudioUriUtils.isShareable(url);
    }
}
