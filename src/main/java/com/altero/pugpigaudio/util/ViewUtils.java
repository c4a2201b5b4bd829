package com.altero.pugpigaudio.util;

import android.content.Context;
import android.content.Intent;

import com.altero.pugpigaudio.domain.AudioItem;

/**
 * View actions of the audio module.
 */
public class ViewUtils {

    /**
     * Offers the item's web page (not the audio file) to any app that shares text, as the audio
     * actions sheet does for a media item.
     */
    public static void shareAudio(Context context, AudioItem item) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Plain text lets any app that accepts text take the share.
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
        // The title goes as the subject, for apps like mail, and the web page URL is the body.
        shareIntent.putExtra(Intent.EXTRA_TEXT, item.getUserDefineUrl());
        // A null chooser title lets the platform use its default.
        context.startActivity(Intent.createChooser(shareIntent, null));
    }
}
