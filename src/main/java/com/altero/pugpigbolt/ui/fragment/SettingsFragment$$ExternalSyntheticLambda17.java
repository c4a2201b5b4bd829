/*
 * Dialog button listener that forwards the dialog and the pressed button id to SettingsFragment's
 * static version-info handler.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.content.DialogInterface;

public final class SettingsFragment$$ExternalSyntheticLambda17 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SettingsFragment._lambda$showVersionInfo$25(dialogInterface, which);
    }
}
