/*
 * Binds a SettingsFragment and an Intent into a preference click listener. Each click hands the
 * captured Intent and the clicked Preference to the fragment's account-preferences handler, and
 * that handler's boolean becomes the click result.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.content.Intent;

import androidx.preference.Preference;

public final class SettingsFragment$$ExternalSyntheticLambda1 implements Preference.OnPreferenceClickListener {
    public final SettingsFragment f$0;
    /**
     * Set once in the constructor, so every click passes this same Intent object.
     */
    public final Intent f$1;

    public SettingsFragment$$ExternalSyntheticLambda1(SettingsFragment settingsFragment, Intent intent) {
        this.f$0 = settingsFragment;
        this.f$1 = intent;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.f$0._lambda$populateAccountPreferences$8$com_altero_pugpigbolt_ui_fragment_SettingsFragment(this.f$1, preference);
    }
}
