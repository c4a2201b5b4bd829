/*
 * Click listener that pairs a SettingsFragment with an Auth. Each click sends that Auth and the
 * clicked Preference to one of the fragment's account-preferences handlers, and the handler's
 * boolean is returned as the click result.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.preference.Preference;

import com.altero.pugpigbolt.net.Auth;

public final class SettingsFragment$$ExternalSyntheticLambda28 implements Preference.OnPreferenceClickListener {
    public final SettingsFragment f$0;
    public final Auth f$1;

    public SettingsFragment$$ExternalSyntheticLambda28(SettingsFragment settingsFragment, Auth auth) {
        this.f$0 = settingsFragment;
        this.f$1 = auth;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.f$0._lambda$populateAccountPreferences$7$com_altero_pugpigbolt_ui_fragment_SettingsFragment(this.f$1, preference);
    }
}
