/*
 * Click listener for a timeline preference. The captured SettingsFragment's
 * createTimelinePreference handler receives the captured string and the clicked Preference, and
 * the handler's boolean is returned as the click result.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.preference.Preference;

public final class SettingsFragment$$ExternalSyntheticLambda5 implements Preference.OnPreferenceClickListener {
    public final SettingsFragment f$0;
    public final String f$1;

    public SettingsFragment$$ExternalSyntheticLambda5(SettingsFragment settingsFragment, String str) {
        this.f$0 = settingsFragment;
        this.f$1 = str;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return this.f$0._lambda$createTimelinePreference$14$com_altero_pugpigbolt_ui_fragment_SettingsFragment(this.f$1, preference);
    }
}
