/*
 * Sends nothing to any backend and instead writes each event, screen title and user info map to
 * the app log at info level.
 */
package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltConfig;

import java.util.List;
import java.util.Map;

public class AnalyticsLog extends AnalyticsProvider {
    public AnalyticsLog(BoltConfig.EmptyConfig emptyConfig, boolean isAggregate) { super(emptyConfig, isAggregate); }

    @Override
    public void sendEvent(String action, String category, String param, Map<String, String> dimensions) {
        // Throws if the dimension map is null.
        App.getLog().i("Analytics event: %s %s %s %s", action, ((category == null) ? "(null)" : category), ((param != null) ? param : "(null)"), dimensions.toString());
    }

    @Override
    public void setEnabled(boolean enabled) { /* NOT IMPLEMENTED */ }

    @Override
    public void setScreen(Activity activity, String screenTitle, Map<String, String> dimensions) {
        App.getLog().i("Analytics screen: %s", screenTitle, dimensions.toString());
    }

    @Override
    public void setUserInfo(Map<String, String> analyticsInfo, Map<String, List<String>> tagInfo) {
        // Both maps have to be non-null, because toString is called on each of them.
        App.getLog().i("Analytics custom analytics:%s, custom tags:%s", analyticsInfo.toString(), tagInfo.toString());
    }
}
