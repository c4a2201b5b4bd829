/*
 * Click listener for the edition-downloader preference. It passes only the clicked Preference to
 * the captured SettingsFragment's handler and returns that handler's boolean, which tells the
 * preference framework whether the click was handled.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.preference.Preference;

public final class SettingsFragment$$ExternalSyntheticLambda7 implements Preference.OnPreferenceClickListener {
    public final SettingsFragment f$0;

    public SettingsFragment$$ExternalSyntheticLambda7(SettingsFragment settingsFragment) {
        this.f$0 = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.f$0._lambda$createEditionDownloaderPreference$23$com_altero_pugpigbolt_ui_fragment_SettingsFragment(preference);
    }
}
