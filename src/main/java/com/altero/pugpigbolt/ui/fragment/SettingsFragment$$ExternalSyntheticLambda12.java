/*
 * Wraps another preference click listener. Each click is routed to SettingsFragment's static
 * settings-item handler along with two captured strings and the wrapped listener, and the
 * handler's boolean is returned as the click result.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.preference.Preference;

public final class SettingsFragment$$ExternalSyntheticLambda12 implements Preference.OnPreferenceClickListener {
    public final String f$0;
    public final String f$1;
    /**
     * Passed through unchanged on every click, together with f$0 and f$1 in that order.
     */
    public final Preference.OnPreferenceClickListener f$2;

    public SettingsFragment$$ExternalSyntheticLambda12(String first, String second, Preference.OnPreferenceClickListener onPreferenceClickListener) {
        this.f$0 = first;
        this.f$1 = second;
        this.f$2 = onPreferenceClickListener;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        return SettingsFragment._lambda$createSettingsItemClickListener$24(this.f$0, this.f$1, this.f$2, preference);
    }
}
