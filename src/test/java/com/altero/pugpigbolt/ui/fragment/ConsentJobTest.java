package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.net.consent.ConsentProvider;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.viewmodel.OnboardingFlowViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A first open with a consent platform (the stock config names none, so a test's own stands in)
 * and the stock config's analytics providers: the consent wall, then the analytics question, then
 * the help screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentJobTest {
    private static final String COMPLETED = "BoltOnboardingCompleted";

    /** A consent platform whose form the reader has yet to answer */
    static class Platform implements ConsentProvider {
        Status status = Status.required;
        Activity askedIn;
        IRunnableWith<Boolean> answer;

        @Override public Status getConsentStatus() { return status; }
        @Override public void requestConsentInfoUpdate(Activity activity, IRunnableWith<Boolean> callback) { askedIn = activity; answer = callback; }
        @Override public String getConsentData(String settings) { return ""; }
        @Override public void reset() { status = Status.required; }
    }

    private boolean completedAsFound;
    private boolean analyticsAsFound;
    private ConsentProvider platformAsFound;

    @Before
    public void boot() {
        Boot.app();
        completedAsFound = new UserDefaults().boolForKey(COMPLETED);
        analyticsAsFound = App.getAnalytics().isEnabled();
        platformAsFound = App.INSTANCE.consentProvider;
    }

    @After
    public void restore() {
        final UserDefaults defaults = new UserDefaults();
        defaults.setBool(completedAsFound, COMPLETED);
        defaults.synchronize();
        App.getAnalytics().setEnabled(analyticsAsFound);
        App.INSTANCE.consentProvider = platformAsFound;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theWallThenTheAnalyticsChoiceComeBeforeTheApp() {
        final Platform platform = new Platform();
        App.INSTANCE.consentProvider = platform;
        final UserDefaults defaults = new UserDefaults();
        defaults.setBool(false, COMPLETED);
        defaults.synchronize();

        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        final OnboardingFlowViewModel flow = new ViewModelProvider(launcher).get(OnboardingFlowViewModel.class);
        assertEquals(OnboardingFlowViewModel.State.AnalyticsProviderConsent, flow.getState().getValue());
        assertNotNull(OnboardingJobTest.shown(launcher.getSupportFragmentManager(), ConsentWallDialogFragment.class));
        assertSame(launcher, platform.askedIn);

        // The reader answers the platform's form: the wall goes and the app's own question follows.
        platform.status = ConsentProvider.Status.obtained;
        platform.answer.run(true);
        idle();
        assertEquals(OnboardingFlowViewModel.State.AnalyticsConsent, flow.getState().getValue());
        final AnalyticsConsentFragment question = OnboardingJobTest.shown(launcher.getSupportFragmentManager(), AnalyticsConsentFragment.class);
        final CompoundButton allow = question.requireView().findViewById(R.id.tracking_toggle);
        assertTrue(allow.isChecked());
        assertTrue(App.getAnalytics().isEnabled());

        // Back does not pass over the question.
        question.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(OnboardingFlowViewModel.State.AnalyticsConsent, flow.getState().getValue());

        // Analytics refused: every provider is opted out, and the help screens follow.
        allow.setChecked(false);
        question.requireView().findViewById(R.id.tracking_confirm).performClick();
        idle();
        assertFalse(App.getAnalytics().isEnabled());
        assertEquals(OnboardingFlowViewModel.State.Onboarding, flow.getState().getValue());
    }
}
