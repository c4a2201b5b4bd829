/*
 * Runs the launcher through the help pages with the completed flag cleared, then again with it
 * set, and checks the pages' text, the activities started and the flow's final state. start()
 * clears any consent wall and analytics question in its way, so the flow reaches the help pages
 * whatever consent setup the config has. shown() searches fragment managers recursively and is
 * shared with ConsentJobTest. The completed flag and the analytics setting are snapshotted before
 * each test and written back after it.
 */
package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.viewmodel.OnboardingFlowViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The stock config's help screens (welcome, then the regions timeline set) on a first open, from
 * the launcher to the tab container it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobTest {
    /**
     * The same key ConsentJobTest saves and restores.
     */
    private static final String COMPLETED = "BoltOnboardingCompleted";

    private boolean completedAsFound;
    private boolean analyticsAsFound;
    /**
     * The launcher of the latest start, replaced on each call to start and read by onPage and
     * started.
     */
    private LauncherActivity launcher;

    @Before
    public void boot() {
        Boot.app();
        completedAsFound = new UserDefaults().boolForKey(COMPLETED);
        analyticsAsFound = App.getAnalytics().isEnabled();
    }

    @After
    public void restore() {
        setCompleted(completedAsFound);
        App.getAnalytics().setEnabled(analyticsAsFound);
    }

    private static void setCompleted(boolean completed) {
        final UserDefaults defaults = new UserDefaults();
        defaults.setBool(completed, COMPLETED);
        defaults.synchronize();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The resumed fragment of this type shown by the launcher, at any depth */
    static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        // Depth-first: a matching fragment is returned before its children are searched. Only
        // resumed fragments count, so ones that are not resumed are passed over.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
            final T child = shown(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private OnboardingFlowViewModel.State start() {
        // Each call builds a fresh launcher, and the helpers then look only at the new one.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        // The consent wall comes first until the reader has answered the platform's form.
        if (ConsentJobTest.platformForm() != null) {
            // platformForm is called again rather than kept, since it only reads the latest
            // dialog.
            ConsentJobTest.platformForm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        // The analytics question comes next when a provider is configured: the reader just goes on.
        final AnalyticsConsentFragment consent = shown(launcher.getSupportFragmentManager(), AnalyticsConsentFragment.class);
        if (consent != null) {
            // Confirms without touching the toggle, so its default stands.
            consent.requireView().findViewById(R.id.tracking_confirm).performClick();
            idle();
        }
        // The flow's state after these steps, read from the view model scoped to this launcher.
        return new ViewModelProvider(launcher).get(OnboardingFlowViewModel.class).getState().getValue();
    }

    private View onPage(int id) {
        final OnboardingGroupFragment group = shown(launcher.getSupportFragmentManager(), OnboardingGroupFragment.class);
        // The page is the first resumed fragment inside the group, and the id is looked up in that
        // page only.
        return shown(group.getChildFragmentManager(), Fragment.class).requireView().findViewById(id);
    }

    private String textOnPage(int id) {
        return ((TextView) onPage(id)).getText().toString();
    }

    private Intent started() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call gives
        // the next start in order, or null when none is left.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void helpScreensShowInOrderThenTheAppOpens() {
        // Cleared so the help pages show.
        setCompleted(false);
        assertEquals(OnboardingFlowViewModel.State.Onboarding, start());
        assertEquals("Welcome to Reader", textOnPage(R.id.onboarding_title));
        assertEquals(View.VISIBLE, onPage(R.id.onboarding_skipbutton).getVisibility());

        // The action opens its link and moves on to the regions page.
        assertEquals("Sign in", textOnPage(R.id.onboarding_actionbutton));
        onPage(R.id.onboarding_actionbutton).performClick();
        idle();
        // The action both starts the link's activity and moves the pager on to the next page.
        final Intent link = started();
        assertEquals(TabContainerActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://localhost:8443/t/settings", link.getDataString());
        assertEquals("Choose your regions", textOnPage(R.id.onboarding_title));

        // The last page finishes the flow, and the launcher hands over to the app.
        onPage(R.id.onboarding_nextbutton).performClick();
        idle();
        assertEquals(OnboardingFlowViewModel.State.Complete, new ViewModelProvider(launcher).get(OnboardingFlowViewModel.class).getState().getValue());
        assertEquals(TabContainerActivity.class.getName(), started().getComponent().getClassName());
        // The launcher finishes itself after starting the app.
        assertTrue(launcher.isFinishing());

        // Once done, the next start goes straight to the app.
        assertEquals(OnboardingFlowViewModel.State.Complete, start());
        assertNull(shown(launcher.getSupportFragmentManager(), OnboardingGroupFragment.class));
        assertEquals(TabContainerActivity.class.getName(), started().getComponent().getClassName());

        // Skip leaves from the first page.
        setCompleted(false);
        assertEquals(OnboardingFlowViewModel.State.Onboarding, start());
        onPage(R.id.onboarding_skipbutton).performClick();
        idle();
        assertEquals(TabContainerActivity.class.getName(), started().getComponent().getClassName());
    }
}
