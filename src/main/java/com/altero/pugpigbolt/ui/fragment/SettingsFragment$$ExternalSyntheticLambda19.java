/*
 * Click listener for the saved-timeline preference. It calls the captured SettingsFragment's
 * handler with a captured string and the clicked Preference, then returns that handler's boolean
 * as the click result.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.preference.Preference;

public final class SettingsFragment$$ExternalSyntheticLambda19 implements Preference.OnPreferenceClickListener {
    public final SettingsFragment f$0;
    public final String f$1;

    public SettingsFragment$$ExternalSyntheticLambda19(SettingsFragment settingsFragment, String str) {
        this.f$0 = settingsFragment;
        this.f$1 = str;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.f$0._lambda$createSavedTimelinePreference$13$com_altero_pugpigbolt_ui_fragment_SettingsFragment(this.f$1, preference);
    }
}
