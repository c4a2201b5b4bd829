/*
 * Connects a MaterialButtonToggleGroup inside a ButtonToggleGroupPreference to that preference.
 * Every button-checked change is forwarded to the preference's onBindViewHolder handler along with
 * the group, the checked button id and whether it is now checked.
 */
package com.altero.pugpigbolt.ui.fragment;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class SettingsFragment$ButtonToggleGroupPreference$$ExternalSyntheticLambda0 implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final SettingsFragment.ButtonToggleGroupPreference f$0;

    public SettingsFragment$ButtonToggleGroupPreference$$ExternalSyntheticLambda0(SettingsFragment.ButtonToggleGroupPreference buttonToggleGroupPreference) {
        this.f$0 = buttonToggleGroupPreference;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup materialButtonToggleGroup, int checkedId, boolean isChecked) {
        // The argument order matches the OnButtonCheckedListener callback, so isChecked is false
        // when checkedId has just been unchecked.
        this.f$0._lambda$onBindViewHolder$0$com_altero_pugpigbolt_ui_fragment_SettingsFragment$ButtonToggleGroupPreference(materialButtonToggleGroup, checkedId, isChecked);
    }
}
