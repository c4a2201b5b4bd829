/*
 * Runnable that, when run, passes its captured SettingsFragment to the static method
 * $r8$lambda$xchDxfkWQ_Q2U4X7wgClF53TdsQ on SettingsFragment.
 */
package com.altero.pugpigbolt.ui.fragment;

public final class SettingsFragment$$ExternalSyntheticLambda24 implements Runnable {
    public final SettingsFragment f$0;

    public SettingsFragment$$ExternalSyntheticLambda24(SettingsFragment settingsFragment) {
        this.f$0 = settingsFragment;
    }

    @Override
    public final void run() {
        SettingsFragment.$r8$lambda$xchDxfkWQ_Q2U4X7wgClF53TdsQ(this.f$0);
    }
}
