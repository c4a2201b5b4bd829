package com.altero.pugpigbolt.net.analytics;

import android.content.Context;
import android.net.Uri;

/**
 * A provider that opens links of its own scheme (for example airship:), asked by
 * AnalyticsDispatcher before the app handles a link itself.
 */
public interface DeeplinkHandler {
    /**
     * @return true when the link was the provider's and has been handled
     */
    boolean openUri(Context context, Uri uri);
}
