package com.altero.pugpigbolt.net.consent;

import android.app.Activity;

import com.altero.pugpigbolt.util.IRunnableWith;

/**
 * A consent management platform (named by consent_provider, created by App from the modules
 * package). Ads are loaded only once it reports that consent was obtained or is not required.
 */
public interface ConsentProvider {
    /**
     * The names go to web content as they are (getConsentStatus in the JS bridge).
     */
    enum Status {
        /** not known until the consent information has been fetched */
        unknown,
        /** consent is needed and has not been given */
        required,
        not_required,
        obtained,
        /** no consent provider is configured; reported by the bridge, never by a provider */
        no_provider
    }

    Status getConsentStatus();

    /**
     * Fetches the current consent information, showing the platform's form when consent is needed;
     * the callback gets whether the update succeeded.
     */
    void requestConsentInfoUpdate(Activity activity, IRunnableWith<Boolean> callback);

    /**
     * The platform's consent data for web content; settings is the request's JSON.
     */
    String getConsentData(String settings);

    /**
     * Forgets the consent given, so it is asked for again.
     */
    void reset();
}
