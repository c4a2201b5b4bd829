/*
 * Stand-in for Google's User Messaging Platform (consent) SDK, which is not on Maven Central. It is
 * not the real SDK and asks no server: the status is UNKNOWN until the first update, REQUIRED until
 * the reader has answered the stand-in's form, then OBTAINED; it is kept in the app's private
 * preferences, so it holds across starts, as the real SDK's does.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

public final class ConsentInformation {
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    /** The IAB TCF purposes the form's answer covers */
    static final int PURPOSES = 10;
    /** The IAB TCF values the form's answer writes to the default shared preferences */
    static final String TCF_GDPR_APPLIES = "IABTCF_gdprApplies";
    static final String TCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private static final String STATUS = "status";

    private final Context context;
    private final SharedPreferences store;

    ConsentInformation(Context context) {
        this.context = context;
        this.store = context.getSharedPreferences("com.google.android.ump.standin", Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return store.getInt(STATUS, ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        store.edit().putInt(STATUS, status).apply();
    }

    /**
     * Consent is required until the reader has answered the form. The listener is called on the
     * main thread after this returns, as the real SDK's is; the failure listener is never called,
     * since nothing is fetched.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Nothing here sets NOT_REQUIRED, unlike the real SDK, which reports it where no consent
        // applies.
        if (getConsentStatus() != ConsentStatus.OBTAINED) {
            setConsentStatus(ConsentStatus.REQUIRED);
        }
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    /** Forgets the answer: the status and the TCF values the form wrote. */
    public void reset() {
        store.edit().clear().apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(TCF_GDPR_APPLIES)
                .remove(TCF_PURPOSE_CONSENTS)
                .apply();
    }
}
