package com.altero.pugpigbolt.ui;

import android.net.Uri;
import android.os.Bundle;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.fragment.SettingsFragment;
import com.altero.pugpigbolt.ui.fragment.WebContentFragmentArgs;
import com.altero.pugpigbolt.util.StringUtils;

import java.util.Locale;

/**
 * A web page of the settings (menu item type web): the intent's data is the page's URL, from the
 * bundle string settings_page_&lt;key&gt;_url. It is shown like other web content, titled and
 * coloured as the settings.
 */
public class SettingsContentActivity extends NavHostActivity {

    @Override
    protected int startDestination() {
        return R.id.web_content_fragment;
    }

    @Override
    protected Bundle startArguments() {
        String settingsName = getIntent().getStringExtra(SettingsFragment.TAB_NAME);
        String key = getIntent().getStringExtra(SettingsFragment.SETTINGS_KEY);
        // With no intent data the page gets an empty URL rather than null.
        Uri uri = getIntent().getData();
        BoltTheme theme = App.getTheme();

        // A null tab name or key is written as "null" by String.format, e.g. "/t/null/about". The
        // title key is built the same way, e.g. "settings_menu_null".
        return new WebContentFragmentArgs.Builder(uri != null ? uri.toString() : "", "Settings")
                .setTitle(StringUtils.getNamedLocalisableString("settings_menu_" + key))
                .setToolbarFont("settings_toolbar_titleFont")
                .setToolbarTintColour(theme.getSettings_toolbar_tintColour())
                .setToolbarBackgroundColour(theme.getSettings_toolbar_backgroundColour())
                .setBackgroundColour(theme.getSettings_backgroundColour())
                // The same screen name the settings item reports when tapped
                .setAnalyticsScreenName(String.format(Locale.US, "/t/%s/%s", settingsName, key))
                .build()
                .toBundle();
    }
}
