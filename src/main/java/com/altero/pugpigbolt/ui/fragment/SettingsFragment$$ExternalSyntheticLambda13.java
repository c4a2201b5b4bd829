/*
 * Long-click listener that returns the result of SettingsFragment's static version-preference
 * handler, which tells Android whether the long click was consumed.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.view.View;

public final class SettingsFragment$$ExternalSyntheticLambda13 implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return SettingsFragment._lambda$createVersionPreference$4(view);
    }
}
