package com.altero.pugpigbolt.ui.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.Auth;
import com.altero.pugpigbolt.ui.BaseDialogFragment;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.viewmodel.OnboardingFlowViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding (help) screens of config help_screens, paged full screen with dots below: a
 * help_screen page is an OnboardingFragment, a timeline_select page a FeedSelectFragment for the
 * timeline set of that name. Only the screens whose conditions include the reader's subscriber
 * state are shown. Next on the last page completes the flow, Skip ends it early.
 */
public class OnboardingGroupFragment extends BaseDialogFragment {

    private final List<BoltConfig.HelpScreen> screens = new ArrayList<>();
    private ViewPager2 pager;
    private TabLayoutMediator tabLayoutMediator;

    /**
     * The help screens for this reader. A timeline_select screen whose set is not in config is
     * left out: its page would close the whole flow.
     */
    private static List<BoltConfig.HelpScreen> screensToShow() {
        // The subscriber state is read once for the whole selection.
        List<BoltConfig.HelpScreen> screens = new ArrayList<>();
        Auth.VagueAuthState state = App.getAuth().subscriberStatus();
        for (BoltConfig.HelpScreen screen : App.getConfig().helpScreens) {
            if (!screen.conditions.contains(state)) {
                continue;
            }
            if (screen.type == BoltConfig.HelpScreen.Type.timeline_select &&
                    !App.getConfig().timelineSets.containsKey(screen.name)) {
                continue;
            }
            screens.add(screen);
        }
        return screens;
    }

    /**
     * The first screen with the name wins; -1 when the name is not among the shown screens.
     */
    private int indexOf(String name) {
        for (int i = 0; i < screens.size(); i++) {
            if (screens.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private Fragment createPage(int position) {
        BoltConfig.HelpScreen screen = screens.get(position);
        // Counted among the shown screens only, so a screen left out by its conditions never
        // counts as last.
        boolean isLast = position == screens.size() - 1;
        Fragment page;
        Bundle arguments;

        if (screen.type == BoltConfig.HelpScreen.Type.timeline_select) {
            page = new FeedSelectFragment();
            // The last flag lets a timeline_select page complete the flow itself.
            arguments = new FeedSelectDialogFragmentArgs.Builder(screen.name)
                    .setIsOnboarding(true)
                    .setIsLastOnboarding(isLast)
                    .build()
                    .toBundle();
        } else {
            page = new OnboardingFragment();
            // The page leaves room for the dots when there are several pages
            arguments = new OnboardingFragmentArgs.Builder(screen.name, isLast, screens.size() > 1)
                    .build()
                    .toBundle();
        }
        page.setArguments(arguments);
        return page;
    }

    /** Moves on from page {@code name}: to the next page, or out of the flow after the last */
    public void onPageNext(String name) {
        int index = indexOf(name);
        // An unknown name, the last page, or a pager whose view has gone all count as completing
        // the flow.
        if (pager != null && index >= 0 && index < screens.size() - 1) {
            pager.setCurrentItem(index + 1);
        } else {
            App.getAnalytics().trackOnboardingCompleted(name);
            // Allowing state loss lets a page end the flow after the state has been saved.
            dismissAllowingStateLoss();
        }
    }

    /** Leaves the flow from page {@code name} without seeing the rest */
    public void onPageSkip(String name) {
        App.getAnalytics().trackOnboardingSkipped(name);
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment created without arguments is read from an empty bundle rather than from null.
        OnboardingGroupFragmentArgs args = OnboardingGroupFragmentArgs.fromBundle(
                getArguments() != null ? getArguments() : new Bundle());
        // The style has to be set here, before the dialog is created.
        setStyle(STYLE_NORMAL, args.getSlideIn() ? R.style.DialogTheme_Slide : R.style.DialogTheme);

        // Screens are chosen once per creation, so a change of subscriber state while the flow is
        // open does not change the pages.
        screens.clear();
        screens.addAll(screensToShow());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());

        pager = new ViewPager2(requireContext());
        // The pager needs a fixed id for its state to be saved and restored with the view.
        pager.setId(R.id.viewpager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return createPage(position);
            }

            @Override
            public int getItemCount() {
                return screens.size();
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The dots sit over the bottom of the pages, in the space the pages keep free for them.
        if (screens.size() > 1) {
            // An 8 dp dot, drawn white and then tinted per state through the tab icon tint.
            int dotSize = Display.dpToPixels(8);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.WHITE);
            dot.setSize(dotSize, dotSize);

            TabLayout dots = new TabLayout(requireContext());
            dots.setBackgroundColor(Color.TRANSPARENT);
            dots.setSelectedTabIndicatorColor(Color.TRANSPARENT);
            dots.setTabGravity(TabLayout.GRAVITY_CENTER);
            // The selected state comes first: a ColorStateList uses the first state set that
            // matches, and the empty set matches any tab.
            dots.setTabIconTint(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                    new int[]{App.getTheme().getHelp_screen_page_indicator_selected_colour(),
                            App.getTheme().getHelp_screen_page_indicator_tint_colour()}));
            root.addView(dots, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Display.dpToPixels(40), Gravity.BOTTOM));

            // Each tab gets its own mutated copy of the dot, so a state change on one icon leaves
            // the others alone.
            tabLayoutMediator = new TabLayoutMediator(dots, pager, (tab, position) -> tab.setIcon(dot.getConstantState().newDrawable().mutate()));
            tabLayoutMediator.attach();
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Nothing applies to this reader, so there is no flow to show.
        if (screens.isEmpty()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // The mediator links the tabs to the pager. It is detached before the view goes, and a new
        // one is attached with the next view.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
            tabLayoutMediator = null;
        }
        pager = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closing the help screens, however they close, ends this step of the first-open flow.
        new ViewModelProvider(requireActivity()).get(OnboardingFlowViewModel.class)
                .setComplete(OnboardingFlowViewModel.State.Onboarding);
    }
}
