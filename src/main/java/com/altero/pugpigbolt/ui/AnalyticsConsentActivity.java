/*
 * Shows a consent screen whose toggle starts at the current analytics-enabled state. Confirming
 * applies the choice through the analytics dispatcher and closes the screen. Every finish, by any
 * route, writes a stored flag that hasShown() reads. When REQUIRE_RESPONSE is true, back and up
 * navigation are blocked so the user can only leave by confirming. The flag is read from saved
 * state when present, otherwise from the intent extras.
 */
package com.altero.pugpigbolt.ui;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.ActivityAnalyticsConsentBinding;
import com.altero.pugpigbolt.net.analytics.AnalyticsDispatcher;
import com.altero.pugpigbolt.util.MarkdownLinkParser;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

/**
 * Activity for obtaining explicit consent from the user for data collection
 */
public class AnalyticsConsentActivity extends BaseActivity {

    /**
     * This key is used both as an intent extra and as the saved-state key written in
     * onSaveInstanceState.
     */
    public static final String EXTRA_REQUIRE_RESPONSE = "REQUIRE_RESPONSE";

    /** Key recording whether this screen has been shown */
    private static final String HAS_SHOWN_ANALYTICS_CONSENT_SCREEN = "HAS_SHOWN_TRACKING_SCREEN";

    /** result code returned by this activity */
    public static final int RESULTCODE = 0x1101;

    /** view binding */
    protected ActivityAnalyticsConsentBinding binding = null;

    /** whether a response must be given, i.e. backing out without responding is blocked */
    private boolean requireResponse = false;

    /** whether this screen has already been shown */
    public static boolean hasShown() {
        // Reads the flag that finish() writes.
        return new UserDefaults().boolForKey(HAS_SHOWN_ANALYTICS_CONSENT_SCREEN);
    }

    @Override
    public void finish() {
        // The flag is set on every finish, including back presses, so the screen counts as shown
        // even when the user leaves without confirming.
        super.finish();
        final UserDefaults userDefaults = new UserDefaults();
        userDefaults.setBool(true, HAS_SHOWN_ANALYTICS_CONSENT_SCREEN);
        userDefaults.synchronize();
    }

    void onConfirmClicked(View v) {
        final AnalyticsDispatcher analyticsDispatcher = App.getAnalytics();
        // Consent is taken from the toggle's state at the moment of the click.
        final boolean userConsent = binding.trackingToggle.isChecked();
        if (userConsent) {
            analyticsDispatcher.setEnabled(true);
            analyticsDispatcher.trackAnalyticsTrackingToggled(true);
        } else {
            // enable briefly so that the opt-out itself is tracked
            analyticsDispatcher.setEnabled(true);
            analyticsDispatcher.trackAnalyticsTrackingToggled(false);
            // Analytics is turned off only after the opt-out event has been sent while briefly
            // enabled.
            analyticsDispatcher.setEnabled(false);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!requireResponse) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence, so a recreated activity keeps its earlier value. On first
        // launch the intent extras are used, and a missing key gives false.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            requireResponse = savedInstanceState.getBoolean(EXTRA_REQUIRE_RESPONSE, false);
        }

        // view binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_analytics_consent);
        binding.setTheme(App.getTheme());
        ThemeUtils.themeStatusBar(getWindow(), App.getTheme().getAnalytics_consent_background_colour());
        ThemeUtils.themeSwitch(binding.trackingToggle, App.getTheme().getAnalytics_consent_toggle_onTint(), null);
        // The toggle starts at the current analytics state, so confirming without touching it
        // keeps that state.
        binding.trackingToggle.setChecked(App.getAnalytics().isEnabled());
        binding.trackingConfirm.setOnClickListener(this::onConfirmClicked);
        binding.analyticsConsentTitle.setText(StringUtils.getLocalisableString(R.string.analytics_consent_title));
        binding.analyticsConsentBody.setText(MarkdownLinkParser.spannedStringFromMarkdownString(this, StringUtils.getLocalisableString(R.string.analytics_consent_body), MarkdownLinkParser.LinkBehaviour.system, App.getTheme().getAnalytics_consent_body_linkColour()));
        // LinkMovementMethod is what lets the links in the spanned body text respond to taps.
        binding.analyticsConsentBody.setMovementMethod(LinkMovementMethod.getInstance());
        binding.trackingToggle.setText(StringUtils.getLocalisableString(R.string.analytics_consent_switch_label));
        binding.trackingConfirm.setText(StringUtils.getLocalisableString(R.string.analytics_consent_confirm));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_REQUIRE_RESPONSE, requireResponse);
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getAnalytics().setScreen(this, "/AnalyticsTracking");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // When a response is required, returning false leaves the screen in place. Otherwise up
        // navigation goes through the same back handling.
        if (requireResponse) return false;
        onBackPressed();
        return true;
    }

}
