package com.altero.pugpigbolt.ui.util;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.altero.pugpigbolt.ui.BaseActivity;

/**
 * Base of the activities that need Google Play services (push messages, the store): when Play
 * services is on the device but too old, it offers the update. Devices without Play services
 * (Amazon) are left alone, since there is nothing to update there.
 */
public abstract class GooglePlayServicesUpdateBaseActivity extends BaseActivity {

    /**
     * The code the dialog's result comes back under; it need only be unique among this activity's
     * requests.
     */
    private static final int UPDATE_REQUEST_CODE = 0x1201;

    /**
     * Checked on every resume, so returning from the store after updating finds it resolved.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        final int result = availability.isGooglePlayServicesAvailable(this);
        // Only outdated Play services gets the dialog; a missing, disabled or current one shows
        // nothing.
        if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            availability.showErrorDialogFragment(this, result, UPDATE_REQUEST_CODE);
        }
    }
}
