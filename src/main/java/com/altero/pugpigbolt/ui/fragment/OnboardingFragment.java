/*
 * Shows one onboarding help screen inside a parent group. onCreateView reads the screen name and
 * two flags from the navigation arguments, with saved state laid over them. It then looks up the
 * screen's config and theme by that name and styles the images, texts and three buttons. Title,
 * body and action labels come from localisable strings whose keys embed the name, with pricing
 * substitutions applied. Next, skip and action taps are passed up to the parent, but only when
 * that parent is an OnboardingGroupFragment. The binding, config and colour live only between
 * onCreateView and onDestroyView, and onResume reuses the colour and analytics name set up there.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentOnboardingBinding;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.util.ICallableWith;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

import java.util.Locale;

public class OnboardingFragment extends Fragment {
    /**
     * View binding; it is non-null only while the view exists, so any use outside onCreateView
     * must check it, as updateButtons does.
     */
    private FragmentOnboardingBinding binding = null;
    /**
     * Config for the shown screen; it stays null when the name is empty or the config has no
     * entry, which skips the action button wiring and makes updateButtons do nothing.
     */
    private BoltConfig.HelpScreen helpScreen = null;
    /**
     * Screen name reported to analytics on every resume, e.g. "/Onboarding/welcome" for a screen
     * named welcome.
     */
    private String analyticsScreenName = null;
    /**
     * Status bar colour used in onResume; it remains 0 if no themed screen was set up.
     */
    private int backgroundColour;
    private boolean isLastScreen;

    /**
     * Forwards to the group only when this fragment is nested in an OnboardingGroupFragment;
     * otherwise the tap has no effect.
     */
    private void onPageNext(String name) {
        Fragment parent = getParentFragment();
        if (parent instanceof OnboardingGroupFragment) {
            ((OnboardingGroupFragment)parent).onPageNext(name);
        }
    }

    private void onPageSkip(String name) {
        Fragment parent = getParentFragment();
        if (parent instanceof OnboardingGroupFragment) {
            ((OnboardingGroupFragment)parent).onPageSkip(name);
        }
    }

    /**
     * Sets button visibility and labels from helpScreen and isLastScreen. It needs both the
     * binding and helpScreen, so it returns early if either is missing and leaves the layout's
     * defaults.
     */
    private void updateButtons() {
        if (this.binding == null || helpScreen == null) {
            return;
        }

        this.binding.onboardingActionbutton.setVisibility(helpScreen.hasAction ? View.VISIBLE : View.GONE);
        // Skip shows only when the screen allows it and is not the last one, so hasSkip true on
        // the last screen still gives GONE.
        this.binding.onboardingSkipbutton.setVisibility(!isLastScreen && helpScreen.hasSkip ? View.VISIBLE : View.GONE);
        // On the last screen the next button becomes the finish button; the skip label is not set
        // there because that button is hidden.
        if (isLastScreen) {
            this.binding.onboardingNextbutton.setText(StringUtils.getLocalisableString(R.string.help_screens_finished));
        }
        else {
            this.binding.onboardingNextbutton.setText(StringUtils.getLocalisableString(R.string.help_screens_next));
            this.binding.onboardingSkipbutton.setText(StringUtils.getLocalisableString(R.string.help_screens_skip));
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding, container,false);

        BoltTheme theme = App.getTheme();

        // Saved state values are merged over the navigation arguments
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        if (savedInstanceState != null) {
            arguments.putAll(savedInstanceState);
        }

        // fromBundle throws if any of the three arguments is missing or name is null, so past this
        // line name is non-null but may still be empty.
        OnboardingFragmentArgs args = OnboardingFragmentArgs.fromBundle(arguments);
        final String name = args.getName();
        final boolean isNavigationVisible = args.getIsNavigationVisible();
        this.isLastScreen = args.getIsLastScreen();

        // INVISIBLE keeps the dot row's space when the parent shows page dots, so content does not
        // sit under them; GONE drops that space.
        this.binding.tabDotsPadding.setVisibility(isNavigationVisible ? View.INVISIBLE : View.GONE);

        // The spacer is the inverse of the dot padding, so exactly one of the two takes space.
        this.binding.onboardingButtonspacer.setVisibility(isNavigationVisible ? View.GONE : View.VISIBLE);

        if (TextUtils.isEmpty(name)) {
            App.getLog().w("Attempted to show missing help screen");
            analyticsScreenName = "/Onboarding/unknown";
        }
        else {
            helpScreen = App.getConfig().helpScreen(name);

            // Locale.US keeps the formatting independent of the device locale. The same pattern
            // builds the string keys below, e.g. name welcome gives help_screen_welcome_title.
            analyticsScreenName = String.format(Locale.US, "/Onboarding/%s", name);

            binding.onboardingBackgroundImage.setImageDrawable(BoltBundle.activeBundle.getImageDrawable(theme.help_screenBackgroundImages.get(name)));
            binding.onboardingImage.setImageDrawable(BoltBundle.activeBundle.getImageDrawable(theme.help_screenImages.get(name)));

            // Theme entries are looked up by the same name as the config, so a screen needs
            // matching entries in both.
            BoltTheme.HelpScreenTheme helpScreenTheme = theme.help_screen_theme.get(name);

            backgroundColour = helpScreenTheme.help_screen_backgroundColour;
            binding.onboardingContainer.setBackgroundColor(backgroundColour);

            //Title
            binding.onboardingTitle.setTextColor(helpScreenTheme.help_screen_title_font_colour);
            binding.onboardingTitle.setTypeface(helpScreenTheme.getHelp_screen_title_font());
            helpScreenTheme.help_screen_title_fontstyle.apply(binding.onboardingTitle, 26);

            // Body
            binding.onboardingBody.setTextColor(helpScreenTheme.help_screen_body_font_colour);
            binding.onboardingBody.setTypeface(helpScreenTheme.getHelp_screen_body_font());
            helpScreenTheme.help_screen_body_fontstyle.apply(binding.onboardingBody, 21);

            // Buttons
            binding.onboardingActionbutton.setTextColor(helpScreenTheme.help_screen_action_button_tint_colour);
            binding.onboardingActionbutton.setTypeface(helpScreenTheme.getHelp_screen_action_button_font());
            binding.onboardingActionbutton.setBackgroundTintList(ColorStateList.valueOf(helpScreenTheme.help_screen_action_button_background_colour));
            binding.onboardingActionbutton.setStrokeColor(ColorStateList.valueOf(helpScreenTheme.help_screen_action_button_border_colour));

            binding.onboardingNextbutton.setTextColor(helpScreenTheme.help_screen_next_button_tint_colour);
            binding.onboardingNextbutton.setTypeface(helpScreenTheme.getHelp_screen_next_button_font());
            binding.onboardingNextbutton.setBackgroundTintList(ColorStateList.valueOf(helpScreenTheme.help_screen_next_button_background_colour));
            binding.onboardingNextbutton.setStrokeColor(ColorStateList.valueOf(helpScreenTheme.help_screen_next_button_border_colour));

            binding.onboardingSkipbutton.setTextColor(helpScreenTheme.help_screen_skip_button_tint_colour);
            binding.onboardingSkipbutton.setTypeface(helpScreenTheme.getHelp_screen_skip_button_font());
            binding.onboardingSkipbutton.setBackgroundTintList(ColorStateList.valueOf(helpScreenTheme.help_screen_skip_button_background_colour));

            // One substitution map serves the title, body and action label.
            ICallableWith<String, String> map = App.getAuth().productPricingSubstitutions();
            binding.onboardingTitle.setText(
                helpScreenTheme.help_screen_title_fontstyle.transform(
                    StringUtils.getNamedLocalisableStringWithSubstitutions(String.format(Locale.US, "help_screen_%s_title", name), map)
                )
            );
            binding.onboardingBody.setText(
                helpScreenTheme.help_screen_body_fontstyle.transform(
                StringUtils.getNamedLocalisableStringWithSubstitutions(String.format(Locale.US, "help_screen_%s_body", name), map)
                )
            );

            // Only screens configured with an action get a label and a listener; the button's
            // visibility is set separately in updateButtons.
            if (helpScreen != null && helpScreen.hasAction) {
                binding.onboardingActionbutton.setText(StringUtils.getNamedLocalisableStringWithSubstitutions(String.format(Locale.US, "help_screen_%s_action", name), map));
                // On tap, analytics is recorded first, then the group advances, and then the URL
                // held in the screen's action_url string is opened through the app's deep link
                // handler.
                binding.onboardingActionbutton.setOnClickListener(view -> {
                    App.getAnalytics().trackOnboardingActionTapped(name);
                    onPageNext(name);
                    App.handleDeepLink(getContext(), Uri.parse(StringUtils.getNamedLocalisableString(String.format(Locale.US, "help_screen_%s_action_url", name))));
                });
            }

            binding.onboardingNextbutton.setOnClickListener(view -> onPageNext(name));
            binding.onboardingSkipbutton.setOnClickListener(view -> onPageSkip(name));

            // Runs last, once helpScreen and isLastScreen are both set.
            updateButtons();
        }

        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The fragment can outlive its view, so view-bound state is cleared here; isLastScreen is
        // kept and is set again on the next onCreateView.
        this.binding = null;
        this.helpScreen = null;
        this.analyticsScreenName = null;
        this.backgroundColour = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        OnboardingGroupFragment parent = getParentFragment() instanceof OnboardingGroupFragment ?
            (OnboardingGroupFragment)getParentFragment() : null;
        // The status bar is tinted only when the parent has a dialog with a window, so it matches
        // this screen's background.
        if (parent != null && parent.getDialog() != null && parent.getDialog().getWindow() != null) {
            ThemeUtils.themeStatusBar(parent.getDialog().getWindow(), backgroundColour);
        }

        // Reported on each resume, so returning to the page records the screen again.
        App.getAnalytics().setScreen(getActivity(), analyticsScreenName);
    }
}
