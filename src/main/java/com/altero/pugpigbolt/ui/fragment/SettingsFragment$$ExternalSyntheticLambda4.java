/*
 * Account click listener that holds only an Auth and no fragment instance. The static
 * SettingsFragment handler receives that Auth and the clicked Preference, and its boolean is the
 * click result.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.preference.Preference;

import com.altero.pugpigbolt.net.Auth;

public final class SettingsFragment$$ExternalSyntheticLambda4 implements Preference.OnPreferenceClickListener {
    public final Auth f$0;

    public SettingsFragment$$ExternalSyntheticLambda4(Auth auth) {
        this.f$0 = auth;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return SettingsFragment._lambda$populateAccountPreferences$11(this.f$0, preference);
    }
}
