/*
 * Dialog button listener that forwards the dialog and the pressed button id to SettingsFragment's
 * static edition-downloader handler.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.content.DialogInterface;

public final class SettingsFragment$$ExternalSyntheticLambda8 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SettingsFragment._lambda$createEditionDownloaderPreference$22(dialogInterface, which);
    }
}
