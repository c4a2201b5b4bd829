/*
 * Listens for toggle-group button changes. It forwards the captured list, the group, the checked
 * button id and whether that button became checked to SettingsFragment's static dark-mode handler.
 */
package com.altero.pugpigbolt.ui.fragment;

import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.List;

public final class SettingsFragment$$ExternalSyntheticLambda22 implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final List f$0;

    public SettingsFragment$$ExternalSyntheticLambda22(List list) {
        this.f$0 = list;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup materialButtonToggleGroup, int checkedId, boolean isChecked) {
        SettingsFragment._lambda$populateDarkModePreferences$19(this.f$0, materialButtonToggleGroup, checkedId, isChecked);
    }
}
