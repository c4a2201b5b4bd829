/*
 * Drives a first open through the launcher with onboarding marked not done, and checks the flow's
 * state, the fragments shown, the bridge's consent answers and the analytics switch at each step.
 * Setup snapshots the completed flag and the analytics setting, and teardown writes both back, so
 * later tests in the same JVM start from what this one found. The test answers the platform's
 * form, presses back and confirms the analytics question in that order. After each step it idles
 * the main looper so posted work has run before the next assertion.
 */
package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import androidx.lifecycle.ViewModelProvider;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.altero.pugpigbolt.ui.webview.PugpigBridgeService;
import com.altero.pugpigbolt.viewmodel.OnboardingFlowViewModel;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A first open with the stock config's consent platform (GoogleUMP, through its SDK's stand-in)
 * and analytics providers: the consent wall, where the reader answers the platform's form, then
 * the analytics question, then the help screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentJobTest {
    /**
     * The same preference key OnboardingJobTest reads and writes, so both tests save and restore
     * the same flag.
     */
    private static final String COMPLETED = "BoltOnboardingCompleted";

    /**
     * Values as found before the test, written back in restore.
     */
    private boolean completedAsFound;
    private boolean analyticsAsFound;

    @Before
    public void boot() {
        // The app is booted before the snapshot is taken, since both values are read through App.
        Boot.app();
        completedAsFound = new UserDefaults().boolForKey(COMPLETED);
        analyticsAsFound = App.getAnalytics().isEnabled();
    }

    @After
    public void restore() {
        final UserDefaults defaults = new UserDefaults();
        defaults.setBool(completedAsFound, COMPLETED);
        defaults.synchronize();
        App.getAnalytics().setEnabled(analyticsAsFound);
    }

    private static void idle() {
        // Runs what is posted to the main looper within the next second, so dialog dismissals and
        // state changes have happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The consent platform's own form, which the wall waits on, or null when none is showing */
    static AlertDialog platformForm() {
        // Only the most recent dialog is checked; once the form is dismissed it no longer shows,
        // so this yields null rather than the old dialog.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    @Test
    public void theWallThenTheAnalyticsChoiceComeBeforeTheApp() throws Exception {
        final UserDefaults defaults = new UserDefaults();
        // Marked not done so the launcher starts the flow instead of going straight to the app.
        defaults.setBool(false, COMPLETED);
        defaults.synchronize();
        // The bridge's answers come back JSON-encoded, hence the quoted strings compared below.
        final PugpigBridgeService bridge = new PugpigBridgeService();
        // No ad provider exists before consent; one is expected once the form is answered.
        assertNull(App.getAdProvider());

        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idle();
        final OnboardingFlowViewModel flow = new ViewModelProvider(launcher).get(OnboardingFlowViewModel.class);
        // After a second of idling, the flow waits in AnalyticsProviderConsent, the state in which
        // the wall is shown.
        assertEquals(OnboardingFlowViewModel.State.AnalyticsProviderConsent, flow.getState().getValue());
        assertNotNull(OnboardingJobTest.shown(launcher.getSupportFragmentManager(), ConsentWallDialogFragment.class));
        assertEquals("\"required\"", bridge.getConsentStatus());

        // The reader answers the platform's form: the wall goes, adverts may load, web content
        // reads the answer, and the app's own question follows.
        platformForm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(platformForm());
        assertNull(OnboardingJobTest.shown(launcher.getSupportFragmentManager(), ConsentWallDialogFragment.class));
        assertEquals("\"obtained\"", bridge.getConsentStatus());
        // getConsentData returns a JSON string literal whose content is itself JSON, so it is
        // tokenized once to get the inner text and then parsed as an object.
        final String consentData = (String) new JSONTokener(bridge.getConsentData("{}")).nextValue();
        assertEquals("1111111111", new JSONObject(consentData).getString("IABTCF_PurposeConsents"));
        assertNotNull(App.getAdProvider());
        assertEquals(OnboardingFlowViewModel.State.AnalyticsConsent, flow.getState().getValue());
        final AnalyticsConsentFragment question = OnboardingJobTest.shown(launcher.getSupportFragmentManager(), AnalyticsConsentFragment.class);
        final CompoundButton allow = question.requireView().findViewById(R.id.tracking_toggle);
        // The toggle starts on, and analytics is already enabled before the reader confirms
        // anything.
        assertTrue(allow.isChecked());
        assertTrue(App.getAnalytics().isEnabled());

        // Back does not pass over the question.
        question.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Still AnalyticsConsent after the back key: the dialog takes the key without leaving the
        // question.
        assertEquals(OnboardingFlowViewModel.State.AnalyticsConsent, flow.getState().getValue());

        // Analytics refused: every provider is opted out, and the help screens follow.
        allow.setChecked(false);
        // Confirm reads the toggle as it stands, so the toggle is cleared first.
        question.requireView().findViewById(R.id.tracking_confirm).performClick();
        idle();
        assertFalse(App.getAnalytics().isEnabled());
        assertEquals(OnboardingFlowViewModel.State.Onboarding, flow.getState().getValue());
    }
}
