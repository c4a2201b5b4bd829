/*
 * Implements IRunnableWith by casting the argument to String and passing it to the captured
 * SettingsFragment's onCreateView handler. A non-null argument that is not a String throws
 * ClassCastException.
 */
package com.altero.pugpigbolt.ui.fragment;

import com.altero.pugpigbolt.util.IRunnableWith;

public final class SettingsFragment$$ExternalSyntheticLambda23 implements IRunnableWith {
    public final SettingsFragment f$0;

    public SettingsFragment$$ExternalSyntheticLambda23(SettingsFragment settingsFragment) {
        this.f$0 = settingsFragment;
    }

    @Override // com.altero.pugpigbolt.util.IRunnableWith
    public final void run(Object obj) {
        this.f$0._lambda$onCreateView$0$com_altero_pugpigbolt_ui_fragment_SettingsFragment((String) obj);
    }
}
