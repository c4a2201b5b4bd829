/*
 * Shows the analytics consent switch as a dialog during onboarding. The switch starts from the
 * current analytics setting, and the confirm button writes the choice and logs it before closing
 * the dialog. The dialog shares the activity's OnboardingFlowViewModel, which blocks the back key
 * while the flow is on the consent step. On detach it marks that step complete, however the dialog
 * was closed.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.FragmentKt;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentAnalyticsConsentBinding;
import com.altero.pugpigbolt.ui.BaseDialogFragment;
import com.altero.pugpigbolt.util.MarkdownLinkParser;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;
import com.altero.pugpigbolt.viewmodel.OnboardingFlowViewModel;

public class AnalyticsConsentFragment extends BaseDialogFragment {

    /**
     * Holds views only between onCreateView and onDestroyView. It is null outside that window.
     */
    private FragmentAnalyticsConsentBinding binding = null;

    private OnboardingFlowViewModel onboardingFlowViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme_Slide);
        // Scoped to the activity, so this dialog reads and updates the same onboarding state as
        // the rest of the flow.
        onboardingFlowViewModel = new ViewModelProvider(requireActivity()).get(OnboardingFlowViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_analytics_consent, container, false);
        binding.setTheme(App.getTheme());

        var window = requireDialog().getWindow();
        if (window != null) {
            ThemeUtils.themeStatusBar(window, App.getTheme().getAnalytics_consent_background_colour());
        }
        ThemeUtils.themeSwitch(binding.trackingToggle, App.getTheme().getAnalytics_consent_toggle_onTint(),
                App.getTheme().getAnalytics_consent_toggle_offTint());

        // Set toggle to current consent value
        binding.trackingToggle.setChecked(App.getAnalytics().isEnabled());

        // Confirm Button click listener
        binding.trackingConfirm.setOnClickListener(v -> {
            var analytics = App.getAnalytics();

            // In both branches the toggle event is tracked while analytics is still enabled: after
            // enabling it, or before disabling it.
            if (binding.trackingToggle.isChecked()) {
                analytics.setEnabled(true);
                analytics.trackAnalyticsTrackingToggled(true);
            } else {
                analytics.trackAnalyticsTrackingToggled(false);
                analytics.setEnabled(false);
            }
            // Popping the back stack closes this dialog, which leads to onDetach and the step
            // being marked complete.
            FragmentKt.findNavController(this).popBackStack();
        });

        // Update text strings
        binding.analyticsConsentTitle.setText(StringUtils.getLocalisableString(R.string.analytics_consent_title));
        binding.analyticsConsentBody.setText(
                MarkdownLinkParser.spannedStringFromMarkdownString(requireContext(),
                        StringUtils.getLocalisableString(R.string.analytics_consent_body),
                        MarkdownLinkParser.LinkBehaviour.system,
                        App.getTheme().getAnalytics_consent_body_linkColour())
        );
        // Without LinkMovementMethod, the link spans built from the markdown body would not
        // respond to taps.
        binding.analyticsConsentBody.setMovementMethod(LinkMovementMethod.getInstance());
        binding.trackingToggle.setText(StringUtils.getLocalisableString(R.string.analytics_consent_switch_label));
        binding.trackingConfirm.setText(StringUtils.getLocalisableString(R.string.analytics_consent_confirm));

        // Returning true consumes the key. Back release is swallowed only while onboarding is on
        // the AnalyticsConsent step, so the user must confirm. Other keys and states are handled
        // as usual.
        requireDialog().setOnKeyListener((dialog, keyCode, event) ->
                keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onboardingFlowViewModel.getState().getValue() == OnboardingFlowViewModel.State.AnalyticsConsent);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the fragment does not keep the destroyed view hierarchy alive.
        binding = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs whether the dialog closed through confirm or any other path, so the onboarding flow
        // always moves past this step.
        onboardingFlowViewModel.setComplete(OnboardingFlowViewModel.State.AnalyticsConsent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen on every resume, including returns from other screens.
        App.getAnalytics().setScreen(requireActivity(), "/AnalyticsTracking");
    }
}
