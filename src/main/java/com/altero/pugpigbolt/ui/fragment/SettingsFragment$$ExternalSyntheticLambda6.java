/*
 * Click listener for a custom-provider preference. Each click passes both captured strings, in
 * constructor order, plus the clicked Preference to the captured SettingsFragment's
 * createCustomProviderPreference handler, and the handler's boolean becomes the click result.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.preference.Preference;

public final class SettingsFragment$$ExternalSyntheticLambda6 implements Preference.OnPreferenceClickListener {
    public final SettingsFragment f$0;
    public final String f$1;
    public final String f$2;

    public SettingsFragment$$ExternalSyntheticLambda6(SettingsFragment settingsFragment, String first, String second) {
        this.f$0 = settingsFragment;
        this.f$1 = first;
        this.f$2 = second;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.f$0._lambda$createCustomProviderPreference$12$com_altero_pugpigbolt_ui_fragment_SettingsFragment(this.f$1, this.f$2, preference);
    }
}
