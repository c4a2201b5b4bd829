package com.altero.pugpigbolt.ui;

import android.os.Bundle;

import com.altero.pugpigbolt.R;

/**
 * Ordering and switching timelines, opened from the settings menu item edittimelines.
 */
public class EditTimelinesActivity extends NavHostActivity {

    @Override
    protected int startDestination() {
        return R.id.edit_timelines_fragment;
    }

    @Override
    protected Bundle startArguments() {
        return null;
    }
}
