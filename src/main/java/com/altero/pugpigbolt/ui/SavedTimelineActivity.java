package com.altero.pugpigbolt.ui;

import android.os.Bundle;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.fragment.SavedTimelineFragmentArgs;
import com.altero.pugpigbolt.ui.fragment.SettingsFragment;

/**
 * The saved stories, opened from a settings menu item (type saved_timeline). The settings tab and
 * the item name the timeline's analytics group, e.g. "/t/settings/saved".
 */
public class SavedTimelineActivity extends NavHostActivity {

    @Override
    protected int startDestination() {
        return R.id.saved_timeline_fragment;
    }

    @Override
    protected Bundle startArguments() {
        // Left unset, the group keeps the navigation argument's default; only a tab name that is
        // present overrides it.
        String settingsName = getIntent().getStringExtra(SettingsFragment.TAB_NAME);
        SavedTimelineFragmentArgs.Builder builder = new SavedTimelineFragmentArgs.Builder()
                .setSubGroup(getIntent().getStringExtra(SettingsFragment.SETTINGS_KEY));
        if (settingsName != null) {
            builder.setGroup(settingsName);
        }
        // The settings key becomes the sub group even when it is null.
        return builder.build().toBundle();
    }
}
