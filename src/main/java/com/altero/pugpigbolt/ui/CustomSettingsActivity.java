package com.altero.pugpigbolt.ui;

import android.os.Bundle;

import com.altero.pugpigbolt.R;

/**
 * The internal settings and diagnostics, opened by tapping the version item of the settings
 * five times.
 */
public class CustomSettingsActivity extends NavHostActivity {

    @Override
    protected int startDestination() {
        return R.id.custom_settings_fragment;
    }

    @Override
    protected Bundle startArguments() {
        return null;
    }
}
