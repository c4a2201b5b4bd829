/*
 * Turns toggle-group button changes into calls to SettingsFragment's static auto-archive handler.
 * Each call passes the list captured at construction, the group, the checked button id and its new
 * checked state.
 */
package com.altero.pugpigbolt.ui.fragment;

import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;

public final class SettingsFragment$$ExternalSyntheticLambda10 implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    /**
     * The same ArrayList instance is passed on every callback, so changes made to its contents are
     * seen by later calls.
     */
    public final ArrayList f$0;

    public SettingsFragment$$ExternalSyntheticLambda10(ArrayList arrayList) {
        this.f$0 = arrayList;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup materialButtonToggleGroup, int checkedId, boolean isChecked) {
        SettingsFragment._lambda$createEditionAutoArchivePreferences$21(this.f$0, materialButtonToggleGroup, checkedId, isChecked);
    }
}
