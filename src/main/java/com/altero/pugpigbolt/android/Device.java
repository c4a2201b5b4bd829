/*
 * Reads screen size, density, connectivity and orientation from a Context. Screen size and density
 * are read once and cached in fields, with 0 meaning "not read yet". Connectivity, data saver and
 * orientation are queried fresh on every call.
 */
package com.altero.pugpigbolt.android;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Device {

    public enum ConnectivityState {
        Unknown,
        None,
        Wifi,
        Cellular
    }

    public enum OrientationState {
        Unknown,
        Portrait,
        Landscape
    }

    /** The device's screen height in pixels */
    public int getScreenHeight() {
        // A value of 0 counts as unread, so a reading of 0 is retried on the next call.
        if (cachedHeight == 0) {
            cachedHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        return cachedHeight;
    }

    /** The device's screen width in pixels */
    public int getScreenWidth() {
        if (cachedWidth == 0) {
            cachedWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return cachedWidth;
    }

    public int getScreenMinorSize() {
        // Min and max don't depend on orientation; for example, both 1080x2340 and 2340x1080 give
        // a minor size of 1080 and a major size of 2340.
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public int getScreenMajorSize() {
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    /**
     * The device's current pixel density.
     * @return The device's current pixel density.
     */
    public float density() {
        if (density == 0.0f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public ConnectivityState getConnectivityState() {
        // Every branch below overwrites this starting value.
        ConnectivityState state = ConnectivityState.None;
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like having no active network, which gives None.
        NetworkInfo info = (manager != null)? manager.getActiveNetworkInfo() : null;
        if (info == null) {
            state = ConnectivityState.None;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            state = ConnectivityState.Wifi;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            state = ConnectivityState.Cellular;
        } else {
            // Active networks of other types, such as Ethernet, give Unknown.
            state = ConnectivityState.Unknown;
        }

        return state;
    }

    public OrientationState getOrientationState() {
        OrientationState ret = OrientationState.Unknown;
        // ORIENTATION_UNDEFINED and any value not listed leave the result as Unknown.
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                ret = OrientationState.Portrait;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                ret = OrientationState.Landscape;
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                break;
        }
        return ret;
    }

    public boolean isConnected() {
        NetworkInfo networkInfo = null;
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            networkInfo = manager.getActiveNetworkInfo();
        }
        // True only when a network exists and reports both available and connected.
        return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
    }

    public boolean isDataSaverActive() {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;

        // Only the ENABLED status counts; DISABLED or WHITELISTED give false.
        return manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;

    }

    private final Context context;

    public Device(Context context) {
        this.context = context;
    }

    /**
     * These are caches filled by the getters above, and 0 means not read yet.
     */
    private float density = 0.0f;
    private int cachedWidth = 0;
    private int cachedHeight = 0;
}
