package com.altero.pugpigbolt.net.ads;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * An advertising service (named by the ad_provider resource, created by App from the modules
 * package). Timelines and stories show one banner slot each through it.
 */
public interface AdProvider {
    /**
     * Told whether the slot got an advert, so the caller shows or hides its container.
     */
    interface AdListener {
        void onAdLoaded();

        void onAdFailed();
    }

    /**
     * Starts loading an advert for the ad unit and returns its view for the caller to place.
     *
     * @param contentUrls pages the advert is shown beside, for contextual targeting; may be null
     * @param targeting   key-values for the ad request
     */
    View adViewForId(FragmentActivity activity, String adUnitId, String[] contentUrls, Map<String, String> targeting, AdListener listener);

    void destroyAdView(View adView);

    /**
     * Lets adverts inside web content reach the ad SDK.
     */
    void registerWebAdView(WebView webView);

    /**
     * Whether the custom settings may offer the SDK's debug tools.
     */
    boolean canDebug();

    void debug(Context context);
}
