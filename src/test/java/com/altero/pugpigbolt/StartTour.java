package com.altero.pugpigbolt;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The program's start, as a user starts it, printed screen by screen (the README's start command;
 * not part of the test suite): the stand-in servers, AppProvider, the launcher activity and the
 * first-open steps it shows, then the activity it starts. That is the tab container, which stops
 * at its signature check here, so the tour then shows what it would host: the first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

    @Test
    public void start() throws Exception {
        Boot.app();
        // The launch intent names the manifest's launcher activity, as a home screen starts it.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final FragmentActivity launcher = (FragmentActivity) Robolectric.buildActivity(activityClass(launch), launch).setup().get();

        // The first-open steps: the user confirms each one, until the launcher starts an activity.
        Intent next = null;
        // At most 10 taps, so a step that never advances ends the loop and the assertion below
        // fails instead of looping forever.
        for (int taps = 0; taps < 10 && next == null; taps++) {
            final String screen = settle(launcher);
            // Read after settling, since the launcher starts the next activity from posted work.
            next = shadowOf(launcher).getNextStartedActivity();
            if (next == null) {
                System.out.println("\n" + screen);
                final View button = Screens.firstOpenButton(launcher);
                assertNotNull("nothing to tap", button);
                System.out.println("tap #" + launcher.getResources().getResourceEntryName(button.getId()));
                button.performClick();
            }
        }
        assertNotNull("the launcher started nothing", next);
        System.out.println("\n" + launcher.getClass().getSimpleName() + " started " + next.getComponent().getClassName());

        try {
            show((FragmentActivity) Robolectric.buildActivity(activityClass(next), next).setup().get());
            // The container started normally, so there is nothing to stand in for.
            return;
        } catch (NullPointerException e) {
            // Only a NullPointerException raised inside verifySignature is expected here; any
            // other one is rethrown.
            if (Arrays.stream(e.getStackTrace()).noneMatch(frame -> frame.getMethodName().equals("verifySignature"))) {
                throw e;
            }
            System.out.println("The signature check (TabContainerActivity.verifySignature) stopped the container: "
                    + "the package has no signing certificate under Robolectric (" + e.getMessage() + ").");
        }

        // What the container would host: the first tab of the stock config, in a stand-in host.
        final BoltConfig.CustomTab first = App.getConfig().tabs.get(0);
        System.out.println("What it would show: its first tab, \"" + first.name + "\" (" + first.type + "), hosted in a plain activity:");
        final TabFragment tab = Boot.hostTab(first.name);
        show(tab.requireActivity());
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void show(FragmentActivity activity) throws InterruptedException {
        System.out.println("\n" + settle(activity));
    }

    /** The screen once it has settled: the same for a second, or after 20 s. */
    private static String settle(FragmentActivity activity) throws InterruptedException {
        String screen = null;
        // Five equal polls in a row at 200 ms each make one second unchanged; the 100-poll cap
        // stops after 20 s.
        for (int same = 0, polls = 0; same < 5 && polls < 100; polls++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            final String now = Screens.describe(activity);
            // Any change resets the count of equal polls.
            same = now.equals(screen) ? same + 1 : 0;
            screen = now;
        }
        return screen;
    }
}
