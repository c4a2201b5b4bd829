/*
 * Stand-in for Google's User Messaging Platform (consent) SDK, which is not on Maven Central. It is
 * not the real SDK and asks no server: its consent form is a plain dialog of its own, and the
 * status it reports is the one the reader gave there (see ConsentInformation).
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /**
     * Shows the form when the status is REQUIRED and reports once the reader has answered it, or
     * at once when no form is needed. The answer is kept as the status (OBTAINED, whichever way the
     * reader chose) and, as a consent platform does for ad tags, as IAB TCF values in the default
     * shared preferences: gdprApplies, and PurposeConsents with one digit per purpose.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        final ConsentInformation information = getConsentInformation(activity);
        if (information.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        if (activity.isFinishing()) {
            listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INTERNAL_ERROR, "The activity is finishing"));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy choices")
                .setMessage("We and our partners use your data to show adverts and measure them. Do you consent?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(activity, information, true, listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(activity, information, false, listener))
                .show();
    }

    private static void answer(Context context, ConsentInformation information, boolean consent, ConsentForm.OnConsentFormDismissedListener listener) {
        SharedPreferences tcf = PreferenceManager.getDefaultSharedPreferences(context);
        // A real consent platform writes more IABTCF keys, such as IABTCF_TCString; this stub
        // writes only these two.
        tcf.edit()
                .putInt(ConsentInformation.TCF_GDPR_APPLIES, 1)
                .putString(ConsentInformation.TCF_PURPOSE_CONSENTS, (consent ? "1" : "0").repeat(ConsentInformation.PURPOSES))
                .apply();
        information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        listener.onConsentFormDismissed(null);
    }
}
