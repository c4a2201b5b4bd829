package com.altero.pugpigbolt.modules;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.net.consent.ConsentProvider;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Google's User Messaging Platform as the consent platform (consent_provider GoogleUMP, with an
 * empty GoogleUMP section). The SDK keeps the reader's answer itself, so the status is read from it
 * each time and holds across starts.
 */
public class GoogleUMP implements ConsentProvider {
    /** The prefix of the IAB TCF values a consent platform writes to the default preferences */
    private static final String TCF_PREFIX = "IABTCF_";

    private final ConsentInformation consentInformation;

    public GoogleUMP(BoltConfig.ThirdPartyAnalyticsConfig config) {
        consentInformation = UserMessagingPlatform.getConsentInformation(App.getContext());
    }

    @Override
    public Status getConsentStatus() {
        // The default covers UNKNOWN and any status the SDK may add later.
        switch (consentInformation.getConsentStatus()) {
            case ConsentInformation.ConsentStatus.REQUIRED:
                return Status.required;
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return Status.not_required;
            case ConsentInformation.ConsentStatus.OBTAINED:
                return Status.obtained;
            default:
                return Status.unknown;
        }
    }

    /**
     * The update is followed by the SDK's form when consent is required, so the callback comes
     * once the reader has answered it; success is false when either step failed.
     */
    @Override
    public void requestConsentInfoUpdate(Activity activity, IRunnableWith<Boolean> callback) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The callback runs exactly once on every path: after the form, after an update with no
        // form required, or after a failed update.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) {
                        App.getLog().w("Consent form failed: %d %s", formError.getErrorCode(), formError.getMessage());
                    }
                    callback.run(formError == null);
                }),
                requestError -> {
                    App.getLog().w("Consent update failed: %d %s", requestError.getErrorCode(), requestError.getMessage());
                    callback.run(false);
                });
    }

    /**
     * The IAB TCF values the platform has stored, as a JSON object, for ad tags in web content.
     * The platform keeps one record for the app, so the request's settings do not change it.
     */
    @Override
    public String getConsentData(String settings) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        JSONObject data = new JSONObject();
        // The values keep their stored types in the JSON, so integer TCF fields stay numbers and
        // the consent string stays a string.
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getKey().startsWith(TCF_PREFIX)) {
                try {
                    data.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    // put fails only for a non-finite number, which no TCF value is
                }
            }
        }
        // This is "{}" when no TCF value is stored, such as before the reader has answered.
        return data.toString();
    }

    @Override
    public void reset() {
        // This clears the SDK's stored answer, so the status is unknown until the next update.
        consentInformation.reset();
    }
}
