package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;
import android.graphics.Point;
import android.util.Size;

/**
 * A receiver of scroll positions in content, for providers that measure how far a reader scrolls.
 */
public interface AnalyticsScrollDepthTracking {
    void didScroll(Activity viewController, Point adjustedContentOffset, Size adjustedContentSize);
}
