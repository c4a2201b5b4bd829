/*
 * Runs with a PreferenceViewHolder, passing it and a captured long-click listener to
 * SettingsFragment's static version-preference binder.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.altero.pugpigaudio.util.RunnableWith;

public final class SettingsFragment$$ExternalSyntheticLambda14 implements RunnableWith {
    public final View.OnLongClickListener f$0;

    public SettingsFragment$$ExternalSyntheticLambda14(View.OnLongClickListener onLongClickListener) {
        this.f$0 = onLongClickListener;
    }

    @Override // com.altero.pugpigaudio.util.RunnableWith
    public final void run(Object obj) {
        // The argument arrives as Object and is cast, so a non-null value of any other type throws
        // ClassCastException.
        SettingsFragment._lambda$createVersionPreference$5(this.f$0, (PreferenceViewHolder) obj);
    }
}
