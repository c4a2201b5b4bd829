/*
 * Dialog button listener that carries a Context. Each press forwards that Context, the dialog and
 * the button id to SettingsFragment's static version-info handler.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;

public final class SettingsFragment$$ExternalSyntheticLambda18 implements DialogInterface.OnClickListener {
    public final Context f$0;

    public SettingsFragment$$ExternalSyntheticLambda18(Context context) {
        this.f$0 = context;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SettingsFragment._lambda$showVersionInfo$26(this.f$0, dialogInterface, which);
    }
}
