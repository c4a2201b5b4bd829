/*
 * Builds a developer settings screen whose controls read and write global state held by App: admin
 * code and configuration mode, user log level, push identifier, cache clearing, background
 * download, metered paywall reset, vouchers, test notification, forced crash, ad debugging and
 * consent reset. All wiring happens once in onCreateView, which inflates the data-binding layout,
 * themes the toolbar and status bar, then seeds each control from App before installing listeners
 * that write changes straight back. The binding field holds the inflated views from onCreateView
 * until onDestroyView clears it.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentKt;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.databinding.FragmentCustomSettingsBinding;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.io.Log;
import com.altero.pugpigbolt.net.analytics.AnalyticsDispatcher;
import com.altero.pugpigbolt.net.analytics.Push;
import com.altero.pugpigbolt.net.paywall.MeteredPaywallManager;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;
import com.altero.pugpigbolt.work.BoltWorker;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CustomSettingsFragment extends Fragment {
    /**
     * Set in onCreateView and reset to null in onDestroyView, so it is only usable while the view
     * exists.
     */
    private FragmentCustomSettingsBinding binding = null;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_custom_settings, container, false);
        binding.setTheme(App.getTheme());

        // The status bar takes the settings toolbar background colour so both read as one bar.
        ThemeUtils.themeStatusBar(requireActivity().getWindow(), App.getTheme().getSettings_toolbar_backgroundColour());

        MaterialToolbarExtKt.setUpWithNavController(binding.toolbar, FragmentKt.findNavController(this));
        MaterialToolbarExtKt.setTitle(binding.toolbar, StringUtils.getLocalisableString(R.string.custom_settings_title),
                App.getTheme().getSettings_toolbar_titleFont());
        // Wraps whatever navigation icon the toolbar holds at this point, so it must run after the
        // navigation setup above.
        binding.toolbar.setNavigationIcon(BoltTheme.getTintedDrawable(binding.toolbar.getNavigationIcon(), App.getTheme().getSettings_toolbar_tintColour()));

        String adminCode = App.getAdminModeCode();
        boolean isNotEmptyAdminCode = !TextUtils.isEmpty(adminCode);
        // The stored code is set before the watcher is added, so filling the field does not write
        // back to App or touch configuration mode.
        binding.adminCodeInput.setText(adminCode);
        binding.adminCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke stores the code. Emptying it also makes the switch unclickable
                // and forces configuration mode off, so configuration mode cannot stay active
                // without a code. For example, deleting the last character of "a" stores "",
                // unchecks the switch and clears the flag.
                App.setAdminModeCode(charSequence.toString());
                boolean isNotEmpty = !TextUtils.isEmpty(charSequence);
                binding.configurationMode.setClickable(isNotEmpty);
                if (!isNotEmpty) {
                    binding.configurationMode.setChecked(false);
                    App.setConfigurationModeActive(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // The same rule applies at start-up: with an empty stored code the switch shows unchecked
        // even if App still reports configuration mode as active.
        binding.configurationMode.setClickable(isNotEmptyAdminCode);
        binding.configurationMode.setChecked(isNotEmptyAdminCode && App.isConfigurationModeActive());
        // Attached after the initial setChecked, so seeding the switch writes nothing. The
        // watcher's setChecked(false) does fire it, which writes false a second time.
        binding.configurationMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                App.setConfigurationModeActive(b);
            }
        });

        AnalyticsDispatcher analyticsDispatcher = App.getAnalytics();
        // Each lookup is null-guarded: no analytics means no push dispatcher, and no dispatcher
        // means no identifier.
        Push pushDispatcher = analyticsDispatcher != null ? analyticsDispatcher.pushDispatcher : null;
        String pushIdentifier = pushDispatcher != null ? pushDispatcher.getPushIdentifier() : null;
        boolean hasPushIdentifier = !TextUtils.isEmpty(pushIdentifier);
        String pushNoIdentifierButtonText = "No identifier";
        String pushNoProviderButtonText = "No provider";
        // Label choice: a non-empty identifier gives "Copy"; a dispatcher with an empty or null
        // identifier gives "No identifier"; no dispatcher at all gives "No provider". The button
        // is enabled only in the first case.
        String pushButtonText = hasPushIdentifier ? "Copy" : (pushDispatcher != null ? pushNoIdentifierButtonText : pushNoProviderButtonText);
        binding.pushIdentifierButton.setEnabled(hasPushIdentifier);
        binding.pushIdentifierButton.setText(pushButtonText);
        binding.pushIdentifierButton.setOnClickListener((v) -> {
            ClipboardManager clipboardManager = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // Uses the identifier captured when the view was built; one that arrives later is not
            // seen until the view is recreated.
            ClipData clip = ClipData.newPlainText("Push identifier", pushIdentifier);
            try {
                // A SecurityException from the clipboard is shown as a toast instead of
                // propagating.
                clipboardManager.setPrimaryClip(clip);
            } catch (SecurityException e) {
                Toast.makeText(requireContext(), "Unable to access clipboard.", Toast.LENGTH_SHORT).show();
            }
        });

        // The dropdown is configured only when the field's edit text is a
        // MaterialAutoCompleteTextView; otherwise the log level control is left as the layout
        // defines it.
        if (binding.logLevel.getEditText() instanceof MaterialAutoCompleteTextView) {
            MaterialAutoCompleteTextView autoCompleteTextView = (MaterialAutoCompleteTextView) binding.logLevel.getEditText();
            List<Log.LogLevel> logLevelValues = Arrays.asList(Log.LogLevel.values());
            // The index and the item names both follow enum declaration order, so a clicked
            // position maps back to the same constant. If the current level is the third constant,
            // selectedItem is 2 and items[2] is its name.
            int selectedItem = logLevelValues.indexOf(App.getLog().getUserLogLevel());
            String[] items = Arrays.stream(Log.LogLevel.values()).map(Log.LogLevel::name).toArray(String[]::new);
            autoCompleteTextView.setSimpleItems(items);
            // Passing false stops the dropdown from filtering its list down to the text just set.
            autoCompleteTextView.setText(items[selectedItem], false);
            autoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> {
                App.getLog().setUserLogLevel(logLevelValues.get(position));
            });
        }

        binding.clearCache.setText(StringUtils.getLocalisableString(R.string.custom_settings_clear_cache));
        binding.clearCache.setOnClickListener((view) -> {
            // The cache call runs on its own named thread so the work stays off the main thread;
            // every click starts a new thread.
            Thread thread = new Thread("Settings Empty Cache") {
                @Override
                public void run() {
                    App.getDownloader().getCache().reduceCacheSizeByRemovingOldestItems(0L, Collections.emptySet());
                }
            };
            thread.start();
        });

        binding.forceBackgroundDownload.setText(StringUtils.getLocalisableString(R.string.custom_settings_force_background_download));
        binding.forceBackgroundDownload.setOnClickListener((view) -> {
            BoltWorker.forceBackgroundUpdate();
        });

        // Only debug builds get the long-press paywall reset.
        if (AppUtils.isDebugMode()) {
            // Holding the clear cache button for five seconds resets the metered paywall
            binding.clearCache.setOnTouchListener(new View.OnTouchListener() {
                // Runs on the main looper. ACTION_DOWN schedules the reset 5000 ms later and
                // ACTION_UP cancels it, so releasing sooner does nothing.
                final Handler handler = new Handler(Looper.getMainLooper());
                final Runnable run = () -> {
                    // The reset happens only when the current paywall manager is a
                    // MeteredPaywallManager; other managers are ignored.
                    if (App.getPaywallManager() instanceof MeteredPaywallManager) {
                        ((MeteredPaywallManager) App.getPaywallManager()).clearUnlockedPages();
                        Toast.makeText(requireContext(), "The metered paywall has reset.", Toast.LENGTH_SHORT).show();
                        App.getLog().d("CustomSettingsFragment - %s.", "The metered paywall has reset.");
                    }
                };

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            handler.postDelayed(run, 5000L);
                            break;
                        case MotionEvent.ACTION_UP:
                            handler.removeCallbacks(run);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so a normal tap still reaches
                    // the click listener and clears the cache.
                    return false;
                }
            });
        }

        // Hidden when vouchers are disabled, but the text and listener are still set.
        binding.clearVoucherCodes.setVisibility(App.getAuth().isVouchersEnabled() ? View.VISIBLE : View.GONE);
        binding.clearVoucherCodes.setText("Clear Voucher Codes");
        binding.clearVoucherCodes.setOnClickListener((view) -> {
            App.getAuth().clearVouchers();
        });

        // Without notification permission the button is hidden; its text and listener are still
        // installed below.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            binding.testNotification.setVisibility(View.GONE);
        }
        binding.testNotification.setText("Show Test Notification");
        binding.testNotification.setOnClickListener((view) -> {
            Context context = requireContext();
            String bitriseBuildNumber = context.getString(R.string.bitrise_build_number);
            // The build line appears only when the resource is non-empty; otherwise the empty
            // string itself fills that slot. A value of 42 gives "Build 42" followed by a blank
            // line.
            String buildVersionString = !bitriseBuildNumber.isEmpty() ? "Build " + bitriseBuildNumber + "\n\n" : bitriseBuildNumber;
            Object[] versionStringArgs = new Object[9];
            // Dots in the app id are swapped for U+2024 ONE DOT LEADER, which looks like a period
            // but is a different character.
            versionStringArgs[0] = App.getAppId().replace(".", "\u2024");
            versionStringArgs[1] = context.getString(R.string.app_version_name);
            versionStringArgs[2] = context.getResources().getInteger(R.integer.app_version_code);
            versionStringArgs[3] = context.getString(R.string.app_build_type);
            versionStringArgs[4] = buildVersionString;
            versionStringArgs[5] = "4.2.4";
            versionStringArgs[6] = "68bce080";
            versionStringArgs[7] = App.getBoltTimelineOrStorefrontVersion();
            versionStringArgs[8] = WebViewHelper.getDefaultUserAgent();
            // The nine arguments fill the nine %s placeholders in array order, so changing either
            // the array or the pattern means changing both.
            String versionString = String.format(Locale.getDefault(), "%s\nVersion: %s (%s) (%s)\n\n%sBolt: %s (%s) (Bolt Timeline: '%s')\n\n%s", versionStringArgs);
            String notificationTitle = "Version Information";
            AppUtils.showNotification(requireContext(), 1111, notificationTitle, versionString, versionString, null);
        });

        binding.forceCrash.setText(StringUtils.getLocalisableString(R.string.custom_settings_force_crash));
        binding.forceCrash.setOnClickListener((view) -> {
            // The exception leaves the click handler uncaught on the main thread and ends the app
            // process.
            throw new RuntimeException("Test Crash");
        });

        if (App.getAdProvider() != null && App.getAdProvider().canDebug()) {
            binding.adDebugModeButton.setVisibility(View.VISIBLE);
            binding.adDebugModeButton.setText("Enable Ad Debugging");
            binding.adDebugModeButton.setOnClickListener((view) -> {
                // getContext can be null if the fragment has been detached by the time of the
                // click, so the debug call is skipped then.
                if (getContext() != null) {
                    App.getAdProvider().debug(getContext());
                }
            });
        }

        // The reset button is shown and wired only when a consent provider exists.
        if (App.INSTANCE.consentProvider != null) {
            binding.consentResetButton.setVisibility(View.VISIBLE);
            binding.consentResetButton.setText("Reset consent status");
            binding.consentResetButton.setOnClickListener((view) -> {
                App.INSTANCE.consentProvider.reset();
            });
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy while
        // it waits on the back stack.
        binding = null;
    }
}
