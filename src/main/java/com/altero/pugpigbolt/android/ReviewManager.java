/*
 * Decides when to show the in-app Google Play review prompt. trackLaunch records the first launch
 * time for each version code and resets the interaction total. addTimeInteracted adds to that
 * total, kept both in a static field and in UserDefaults, and starts a request once the thresholds
 * are met. The Play API then runs two asynchronous steps, requestReviewFlow and then
 * launchReviewFlow. When the flow completes, the current version is marked as prompted.
 */
package com.altero.pugpigbolt.android;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;

import java.util.Date;

public class ReviewManager {

    private final static String reviewInteractionTimeKey = "com.altero.bolt.reviewinteractiontime";
    private final static String hasRequestedReviewOnVersionKey = "com.altero.bolt.reviewrequestedonversion.";
    private final static String versionInstallDateKey = "com.altero.bolt.versioninstalldate.";

    /**
     * Milliseconds of interaction, where 0 means not loaded from settings yet.
     */
    private static long reviewInteractionTime = 0;
    private static com.google.android.play.core.review.ReviewManager reviewManager;

    // Public

    /**
     * Adds to the accumulated interaction time and requests a review once the thresholds are met.
     */
    public static void addTimeInteracted(long interactedTime) {
        // A stored total of 0 makes this reload on each call, which returns the same 0.
        if (reviewInteractionTime == 0) {
            // Load from settings
            reviewInteractionTime = UserDefaults.settings.getLong(reviewInteractionTimeKey, 0);
        }

        // Update cached copy and write back the cached copy to user defaults
        reviewInteractionTime += interactedTime;
        // Written back on every call, so the total survives process restarts.
        UserDefaults.settings.edit().putLong(reviewInteractionTimeKey, reviewInteractionTime).apply();

        // Require 10 minutes of interaction and 3 days since install (30 seconds and 1 minute in debug mode)
        long requiredTime = 10 * 60 * 1000;
        // Equals 259,200,000 ms, which still fits in an int, so the int multiplication doesn't
        // overflow before it is widened to long.
        long minSinceLastInstall = 3 * 24 * 60 * 60 * 1000;
        if (AppUtils.isDebugMode()) {
            requiredTime = 30 * 1000;
            minSinceLastInstall = 60 * 1000;
        }

        // timeSinceLastInstall returns -1 when no launch was recorded, which fails this test.
        // Until a flow completes for this version, each call past the thresholds starts a new
        // request.
        if (reviewInteractionTime > requiredTime &&
                timeSinceLastInstall() > minSinceLastInstall &&
                canPromptForReview()) {
            requestReview();
        }
    }

    // Private

    private static boolean canPromptForReview() {
        final String key = hasRequestedReviewOnVersionKey + App.getVersionCode();
        return !UserDefaults.settings.getBoolean(key, false);
    }


    /**
     * Runs whatever the task's result, so any completion marks this version code as prompted.
     */
    static void onReviewFlowCompleted(Task<Void> task) {
        App.getLog().d("Review flow completed");

        // Only prompt once per app version
        final String key = hasRequestedReviewOnVersionKey + App.getVersionCode();
        UserDefaults.settings.edit().putBoolean(key, true).apply();
    }

    static void onReviewInfoReceived(@NonNull Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();

            // With no foreground activity the flow is skipped and the version stays unmarked, so a
            // later call can try again.
            Activity activeActivity = App.foregroundActivity();
            if (activeActivity != null) {
                App.getLog().d("Launching review flow");
                reviewManager.launchReviewFlow(activeActivity, reviewInfo)
                        .addOnCompleteListener(ReviewManager::onReviewFlowCompleted);
            }
        }
    }

    private static void requestReview() {
        App.getLog().d("Review requested");

        // Created once and reused by onReviewInfoReceived to launch the flow.
        if (reviewManager == null) {
            reviewManager = ReviewManagerFactory.create(App.getContext());
        }

        reviewManager.requestReviewFlow()
                .addOnCompleteListener(ReviewManager::onReviewInfoReceived);
    }

    public static void resetTimeInteracted() {
        UserDefaults.settings.edit().remove(reviewInteractionTimeKey).apply();
        reviewInteractionTime = 0;
    }

    private static long timeSinceLastInstall() {
        String key = versionInstallDateKey + App.getVersionCode();
        // A missing entry gives -1, which the caller treats as not eligible.
        long lastInstallMillis = UserDefaults.settings.getLong(key, -1);
        if (lastInstallMillis >= 0) {
            return new Date().getTime() - lastInstallMillis;
        } else {
            return -1;
        }
    }

    /**
     * Should run on each launch. Only the first launch of a version code stores the current time,
     * so later launches keep the original date.
     */
    public static void trackLaunch() {
        // What time does this version of the app first launch on this device
        String key = versionInstallDateKey + App.getVersionCode();
        // 0 marks a missing entry here, whereas timeSinceLastInstall uses -1 for the same key.
        long lastInstall = UserDefaults.settings.getLong(key, 0);
        if (lastInstall == 0) {
            lastInstall = new Date().getTime();
            UserDefaults.settings.edit().putLong(key, lastInstall).apply();

            // Restart the interaction timer for the new version
            ReviewManager.resetTimeInteracted();
        }
    }
}
