package com.altero.pugpig.util;

import java.util.UUID;

/**
 * An identifier for this installation that the auth servers use to count devices per account.
 * It is made up on first use and kept in the user defaults, so it lasts until the app's data is
 * cleared and never reveals a hardware id.
 */
public class DeviceIdentity {

    private static final String KEY = "com.altero.pugpig.deviceidentity";

    /**
     * Synchronized so that two first calls cannot each create and store a different id.
     */
    public static synchronized String deviceIdentity() {
        String identity = UserDefaults.settings.getString(KEY, null);
        if (identity == null) {
            identity = UUID.randomUUID().toString();
            // apply writes to disk later, but the value can be read back at once.
            UserDefaults.settings.edit().putString(KEY, identity).apply();
        }
        return identity;
    }
}
