/*
 * Shows the options of one configured timeline set as a column of toggle buttons, either as a page
 * inside onboarding or as a standalone screen with a toolbar. onCreate parses the arguments;
 * onCreateView looks the set up in the app config, styles the page from the theme and builds one
 * button per option. Clicks rebuild selectedSet from the buttons' selected states. onPause writes
 * selectedSet back and forces a catalog feed refresh only when it differs from the stored
 * selection. The next button either advances the parent OnboardingGroupFragment or pops the back
 * stack.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.FragmentKt;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentFeedSelectBinding;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class FeedSelectFragment extends Fragment
{
    private FeedSelectDialogFragmentArgs args;
    /**
     * Null until onCreateView runs, and stays null when the config has no set of that name, which
     * makes onPause skip saving.
     */
    private BoltConfig.TimelineSet timelineSet = null;
    /**
     * Option keys currently chosen on screen, compared with the stored selection in onPause.
     */
    private HashSet<String> selectedSet = new HashSet<>();

    /**
     * Fired when an option is selected
     * @param option {@link String} the option value
     */
    private void onOptionSelected(String option)
    {
        // Only records analytics; the selection itself is updated by the button's click listener.
        App.getAnalytics().trackTimelineSetChosen(option);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no arguments and no saved state the bundle lacks "set", so fromBundle throws
        // IllegalArgumentException.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        if(savedInstanceState != null)
            bundle.putAll(savedInstanceState);
        args = FeedSelectDialogFragmentArgs.fromBundle(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        FragmentActivity activity = getActivity();
        String set = args.getSet();

        boolean isLastOnboarding = args.getIsLastOnboarding();
        boolean isOnboarding = args.getIsOnboarding();

        timelineSet = App.getConfig().timelineSets.get(set);
        // The pop is only requested; the view is still built below, without option buttons,
        // because the option loop needs timelineSet.
        if(timelineSet == null && activity != null) {
            // unknown timeline set, leave this screen
            FragmentKt.findNavController(this).popBackStack();
        }

        FragmentFeedSelectBinding dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_feed_select, container, false);

        BoltTheme boltTheme = App.getTheme();

        dataBinding.setTheme(boltTheme);

        // theme the status bar of the hosting onboarding dialog
        Dialog dialog = getParentFragment() instanceof OnboardingGroupFragment ? ((OnboardingGroupFragment) getParentFragment()).getDialog() : null;
        Window window = dialog != null ? dialog.getWindow() : null;
        if(window != null)
            ThemeUtils.themeStatusBar(window, App.getTheme().getSettings_toolbar_backgroundColour());

        // show the toolbar outside onboarding
        if(!isOnboarding)
        {
            MaterialToolbarExtKt.setUpWithNavController(dataBinding.toolbar, FragmentKt.findNavController(this));
            dataBinding.toolbar.setVisibility(View.VISIBLE);
        }

        // set background colours
        dataBinding.onboarding.onboardingContainer.setBackgroundColor(boltTheme.getTimeline_set_backgroundColour());

        // populate the dataBinding
        dataBinding.onboarding.onboardingBackgroundImage.setImageDrawable(BoltBundle.activeBundle.getImageDrawable(boltTheme.help_screenBackgroundImages.get(set)));
        dataBinding.onboarding.onboardingImage.setImageDrawable(BoltBundle.activeBundle.getImageDrawable(boltTheme.help_screenImages.get(set)));
        // Localisable keys are built from the set name, e.g. set "news" gives
        // "timeline_set_news_title".
        dataBinding.onboarding.onboardingTitle.setText(StringUtils.getNamedLocalisableString(String.format(Locale.US, "timeline_set_%s_title", set)));
        dataBinding.onboarding.onboardingTitle.setTextColor(boltTheme.getTimeline_set_title_font_colour());
        dataBinding.onboarding.onboardingTitle.setTypeface(boltTheme.getTimeline_set_title_font());
        boltTheme.getTimeline_set_title_fontstyle().apply(dataBinding.onboarding.onboardingTitle, 26);
        dataBinding.onboarding.onboardingBody.setText(StringUtils.getNamedLocalisableString(String.format(Locale.US, "timeline_set_%s_body", set)));
        dataBinding.onboarding.onboardingBody.setTextColor(boltTheme.getTimeline_set_body_font_colour());
        dataBinding.onboarding.onboardingBody.setTypeface(boltTheme.getTimeline_set_body_font());
        boltTheme.getTimeline_set_body_fontstyle().apply(dataBinding.onboarding.onboardingBody, 21);

        dataBinding.onboarding.onboardingActionbutton.setVisibility(View.GONE);

        String buttonText;
        if(isOnboarding)
        {
            // Inside onboarding the label depends on whether this is the final page; outside it
            // each set has its own confirm string.
            buttonText = isLastOnboarding ? "help_screens_finished" : "help_screens_next";
        }
        else
        {
            buttonText = String.format(Locale.US, "timeline_set_%s_confirm", set);
        }
        dataBinding.onboarding.onboardingNextbutton.setText(StringUtils.getNamedLocalisableString(buttonText));

        dataBinding.onboarding.onboardingNextbutton.setTextColor(boltTheme.getTimeline_set_confirm_button_font_colour());
        dataBinding.onboarding.onboardingNextbutton.setBackgroundColor(boltTheme.getTimeline_set_confirm_button_backgroundColour());
        dataBinding.onboarding.onboardingNextbutton.setTypeface(boltTheme.getTimeline_set_confirm_button_font());
        dataBinding.onboarding.onboardingNextbutton.setStrokeColor(ColorStateList.valueOf(boltTheme.getTimeline_set_confirm_button_border_colour()));

        dataBinding.onboarding.onboardingSkipbutton.setVisibility(View.GONE);

        if(activity != null)
        {
            // The listener is attached only while an activity exists, so a view built without one
            // has an inert next button.
            dataBinding.onboarding.onboardingNextbutton.setOnClickListener(v -> {
                if(isOnboarding)
                {
                    // In onboarding mode a tap does nothing unless the parent is an
                    // OnboardingGroupFragment.
                    Fragment parent = getParentFragment();
                    if(parent instanceof OnboardingGroupFragment)
                    {
                        ((OnboardingGroupFragment) parent).onPageNext(set);
                    }
                }
                else
                {
                    FragmentKt.findNavController(this).popBackStack();
                }
            });
        }

        Context context = getContext();
        if(context != null && timelineSet != null)
        {
            int sep = Display.dpToPixels(8);
            int pad = Display.dpToPixels(20);

            // Index 0 is the unselected state and index 1 the selected one; bgd, fnt and bdr
            // follow the same order.
            int[][] states = new int[][] {
                    new int[] {-android.R.attr.state_selected},
                    new int[] { android.R.attr.state_selected},
            };
            int[] bgd = new int[] {
                    boltTheme.getTimeline_set_option_button_backgroundColour(),
                    boltTheme.getTimeline_set_option_button_selected_backgroundColour()
            };
            int[] fnt = new int[] {
                    boltTheme.getTimeline_set_option_button_font_colour(),
                    boltTheme.getTimeline_set_option_button_selected_font_colour()
            };
            int[] bdr = new int[] {
                    boltTheme.getTimeline_set_option_button_border_colour(),
                    boltTheme.getTimeline_set_option_button_selected_border_colour()
            };

            // populate the option container
            selectedSet = new HashSet<>(timelineSet.getSelected());
            // selectedSet is first copied from the stored selection so buttons start in their
            // saved state and onPause sees no change until a tap.
            for(Iterator<String> iter = timelineSet.options.iterator(); iter.hasNext(); )
            {
                String next = iter.next();
                MaterialButton button = new MaterialButton(context, null, R.attr.boltOutlineButton);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Every button except the last gets an 8dp bottom gap, so nothing is added below
                // the column.
                params.setMargins(0, 0, 0, iter.hasNext() ? sep : 0);
                button.setLayoutParams(params);
                button.setAllCaps(false);
                button.setPadding(pad, pad, pad, pad);
                // The tag holds the option key; the click handler reads it back and selectedSet
                // stores these keys.
                button.setTag(next);
                // e.g. set "news" and option "sport" give the key
                // "timeline_set_news_option_sport".
                button.setText(StringUtils.getNamedLocalisableString(String.format(Locale.US, "timeline_set_%s_option_%s", set, next)));
                button.setTypeface(boltTheme.getTimeline_set_option_button_font());
                button.setTextColor(new ColorStateList(states, fnt));
                button.setBackgroundTintList(new ColorStateList(states, bgd));
                button.setStrokeColor(new ColorStateList(states, bdr));
                button.setOnClickListener(v -> {
                    String tag = (String)v.getTag();
                    onOptionSelected(tag);

                    // update child selection: single selects only the tapped one, otherwise the tapped one toggles
                    selectedSet.clear();
                    // The parent is the option container, so every child is an option button with
                    // a String tag.
                    LinearLayout layout = (LinearLayout)v.getParent();
                    for(int i=0; i<layout.getChildCount(); i++)
                    {
                        View child = layout.getChildAt(i);
                        // Single mode selects only the tapped child. Otherwise (v == child) !=
                        // isSelected flips only the tapped child: with A selected, tapping B keeps
                        // A and selects B, giving {A, B}.
                        boolean toggled = timelineSet.selectionType == BoltConfig.TimelineSet.SelectionType.single ? v == child : (v == child) != child.isSelected();
                        child.setSelected(toggled);
                        if(toggled)
                            selectedSet.add((String)child.getTag());
                    }
                });
                button.setSelected(selectedSet.contains(next));
                dataBinding.onboarding.optionContainer.addView(button);
            }
        }

        return dataBinding.getRoot();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Set equality ignores order, so reselecting the same options causes no write or refresh.
        if(timelineSet != null && !selectedSet.equals(timelineSet.getSelected()))
        {
            // only update if the selection has changed
            timelineSet.setSelected(selectedSet);

            // force refresh
            App.getCatalogFeed().forceRefresh();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        FragmentActivity activity = getActivity();
        if(activity != null) {
            // Reported under the onboarding screen name whether or not the page is shown inside
            // onboarding.
            App.getAnalytics().setScreen(activity, "OnboardingTimelineSets");
        }
    }
}
