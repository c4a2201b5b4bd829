/*
 * Logs configuration changes and memory-pressure callbacks through the App log and takes no other
 * action.
 */
package com.altero.pugpigbolt.android;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.altero.pugpigbolt.App;

public class AppComponentCallbacks implements ComponentCallbacks2 {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        App.getLog().d("onConfigurationChanged %s", newConfig);
    }

    @Override
    public void onLowMemory() {
        App.getLog().i("onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        // The level is the trim level that ComponentCallbacks2 defines, logged as a number.
        App.getLog().i("onTrimMemory %s", level);
    }
}
