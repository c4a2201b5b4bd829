/*
 * LiveData Observer that, on each change, casts the new value to FeedResult. It then passes that
 * value with the captured Preference to SettingsFragment's static onCreateView handler.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.lifecycle.Observer;
import androidx.preference.Preference;

import com.altero.pugpigbolt.domain.FeedResult;

public final class SettingsFragment$$ExternalSyntheticLambda25 implements Observer {
    public final Preference f$0;

    public SettingsFragment$$ExternalSyntheticLambda25(Preference preference) {
        this.f$0 = preference;
    }

    @Override
    public final void onChanged(Object obj) {
        SettingsFragment._lambda$onCreateView$3(this.f$0, (FeedResult) obj);
    }
}
