/*
 * Stand-in for Google's User Messaging Platform (consent) SDK, which is not on Maven Central: only
 * the listener that UserMessagingPlatform.loadAndShowConsentFormIfRequired reports to.
 */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** error is null when the form was answered or was not needed */
        void onConsentFormDismissed(FormError error);
    }
}
