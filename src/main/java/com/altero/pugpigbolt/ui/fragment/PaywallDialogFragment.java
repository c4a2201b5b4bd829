/*
 * Shows a paywall for one story inside a full-screen dialog that sits on the navigation back
 * stack. start navigates here with the story as text plus optional tab and filter groups.
 * onCreateView rebuilds the Story and registers an auth listener keyed by this fragment's
 * hashCode, which onDestroyView removes again. onViewCreated adds the paywall manager's content
 * fragment to a child container after the navigation animation delay and records one analytics
 * display event per view. close slides that child out and pops the dialog when the exit transition
 * ends or is cancelled, with a flag so the pop runs at most once per view.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.Slide;
import android.transition.Transition;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.BaseDialogFragment;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;

public class PaywallDialogFragment extends BaseDialogFragment {

    /**
     * Tag of the paywall content child in the child fragment manager; close and showPaywall look
     * it up to learn whether it is already present.
     */
    private static final String PAYWALL_FRAGMENT_TAG = "com.altero.pugpigbolt.ui.fragment.PaywallDialogFragment.PAYWALL_FRAGMENT_TAG";
    /**
     * Parsed navigation arguments, set in onCreateView and cleared in onDestroyView.
     */
    PaywallDialogFragmentArgs args = null;
    private Story story = null;
    /**
     * Makes trackPaywallDisplayed run once per created view.
     */
    private boolean hasTrackedDisplay;
    /**
     * Guards dismissPaywall so the back stack is popped once even if that method is reached more
     * than once.
     */
    private boolean dismissed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme_PaywallScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_paywall_dialog, container, false);
        // getArguments may be null, so fall back to an empty bundle
        Bundle arguments = (getArguments() != null) ? getArguments() : new Bundle();
        // Saved state is merged over the arguments, so a value saved under the same key replaces
        // the navigation argument.
        if (savedInstanceState != null)
            arguments.putAll(savedInstanceState);
        // fromBundle throws IllegalArgumentException if storyJson is absent or null.
        args = PaywallDialogFragmentArgs.fromBundle(arguments);
        story = new Story(args.getStoryJson());
        hasTrackedDisplay = false;
        dismissed = false;
        // Keying the listener by hashCode() lets onDestroyView remove this same registration.
        App.getAuth().addOnAuthChanged(hashCode(), (user) -> {
            if (!App.getPaywallManager().isLocked(story)) {
                // The story is no longer locked after the auth change, so the paywall goes away
                close();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener here stops auth changes from calling close after the view is gone.
        App.getAuth().removeOnAuthChanged(hashCode());
        args = null;
        story = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showPaywall();
    }

    public static void start(Activity source, Story story, String tabGroup, String filterGroup) {
        // Only a TabContainerActivity can navigate here; any other activity makes this call do
        // nothing.
        if (source instanceof TabContainerActivity) {
            ((TabContainerActivity) source).navigate(NavGraphDirections.actionGlobalPaywallDialog(story.toString()).setTabGroup(tabGroup).setFilterGroup(filterGroup));
        }
    }

    public void close() {
        Fragment paywallFrag = getChildFragmentManager().findFragmentByTag(PAYWALL_FRAGMENT_TAG);
        // If the content child is not present, for example during the delay in showPaywall, there
        // is nothing to animate and the dialog is popped at once.
        if (paywallFrag != null) {
            // The exit slide is attached just before removal so the child animates downward, and
            // its end or cancel callback triggers the pop.
            Transition exitTransition = new Slide(Gravity.BOTTOM);
            exitTransition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // Intentionally nop
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    dismissPaywall();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    dismissPaywall();
                }

                @Override
                public void onTransitionPause(Transition transition) {
                    // Intentionally nop
                }

                @Override
                public void onTransitionResume(Transition transition) {
                    // Intentionally nop
                }
            });
            paywallFrag.setExitTransition(exitTransition);
            getChildFragmentManager().beginTransaction().remove(paywallFrag).commit();
        } else {
            dismissPaywall();
        }
    }

    private void showPaywall() {
        Fragment paywallFrag = getChildFragmentManager().findFragmentByTag(PAYWALL_FRAGMENT_TAG);
        if (paywallFrag == null) {
            // The child is added only after the navigation animation time; the story check drops
            // the add if onDestroyView has already cleared story.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (story == null)
                    return;
                Fragment fragment = App.getPaywallManager().getFragment(story);
                fragment.setEnterTransition(new Slide(Gravity.BOTTOM));
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.paywall_container, fragment, PAYWALL_FRAGMENT_TAG)
                        .commit();
            }, getResources().getInteger(R.integer.config_navAnimTime));
        } else {
            // A child that is already present is shown rather than replaced.
            getChildFragmentManager().beginTransaction().show(paywallFrag).commit();
        }
        // Records the display once per view, together with the tab and filter groups from the
        // arguments, which may be null.
        if (!hasTrackedDisplay && (args != null)) {
            App.getAnalytics().trackPaywallDisplayed(story, args.getTabGroup(), args.getFilterGroup());
            hasTrackedDisplay = true;
        }
    }

    private void dismissPaywall() {
        if (!dismissed) {
            dismissed = true;
            // Paywall's removed, pop the dialog
            NavController navController = FragmentKt.findNavController(this);
            navController.popBackStack();
        }
    }

}
