/*
 * View click listener for a CustomBannerPreference. Each click passes the captured URL and the
 * clicked View to the preference's populate handler.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.view.View;

import java.net.URL;

public final class SettingsFragment$CustomBannerPreference$$ExternalSyntheticLambda0 implements View.OnClickListener {
    public final SettingsFragment.CustomBannerPreference f$0;
    /**
     * Fixed when the listener is made, so every click on the banner passes this same URL.
     */
    public final URL f$1;

    public SettingsFragment$CustomBannerPreference$$ExternalSyntheticLambda0(SettingsFragment.CustomBannerPreference customBannerPreference, URL url) {
        this.f$0 = customBannerPreference;
        this.f$1 = url;
    }

    @Override
    public final void onClick(View view) {
        this.f$0._lambda$populate$0$com_altero_pugpigbolt_ui_fragment_SettingsFragment$CustomBannerPreference(this.f$1, view);
    }
}
