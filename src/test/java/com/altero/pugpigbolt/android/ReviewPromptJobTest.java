package com.altero.pugpigbolt.android;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.google.android.gms.tasks.Tasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

/**
 * The review prompt after reading time, as ContentGroupFragment reports it when a story is left.
 * The program makes Play's own ReviewManager, which has no Play Store here: a request is seen as
 * its "requestInAppReview" log line, and the end of a launched flow is given as Play gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewPromptJobTest {

    @Before
    public void boot() {
        Boot.app();
    }

    private static long reviewRequests() {
        return ShadowLog.getLogsForTag("PlayCore").stream().filter(line -> line.msg.contains("requestInAppReview")).count();
    }

    @Test
    public void theReviewIsRequestedOncePerVersionAfterTenMinutesOfReadingAndThreeDays() {
        final SharedPreferences settings = UserDefaults.settings;
        final String installedKey = "com.altero.bolt.versioninstalldate." + App.getVersionCode();
        final String requestedKey = "com.altero.bolt.reviewrequestedonversion." + App.getVersionCode();
        final long installed = settings.getLong(installedKey, 0);
        final boolean requested = settings.getBoolean(requestedKey, false);
        settings.edit().remove(requestedKey).apply();
        ReviewManager.resetTimeInteracted();
        try {
            // 11 minutes of reading on the day this version was first started: too soon
            settings.edit().putLong(installedKey, System.currentTimeMillis()).apply();
            ReviewManager.addTimeInteracted(TimeUnit.MINUTES.toMillis(11));
            assertEquals(0, reviewRequests());

            settings.edit().putLong(installedKey, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).apply();
            ReviewManager.addTimeInteracted(TimeUnit.SECONDS.toMillis(20));
            assertEquals(1, reviewRequests());

            // once a flow has been shown, this version asks no more
            ReviewManager.onReviewFlowCompleted(Tasks.forResult(null));
            ReviewManager.addTimeInteracted(TimeUnit.MINUTES.toMillis(5));
            assertEquals(1, reviewRequests());
        } finally {
            settings.edit().putLong(installedKey, installed).putBoolean(requestedKey, requested).apply();
            ReviewManager.resetTimeInteracted();
        }
    }
}
