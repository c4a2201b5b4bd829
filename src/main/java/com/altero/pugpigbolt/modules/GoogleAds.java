package com.altero.pugpigbolt.modules;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.net.ads.AdProvider;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Arrays;
import java.util.Map;

/**
 * Google Ad Manager banners through the Google Mobile Ads SDK (ad_provider GoogleAds). The feeds'
 * ad units (dfpadunitid) are Ad Manager ad units, and their key-values go to the request as custom
 * targeting.
 */
public class GoogleAds implements AdProvider {

    /** The ad unit of the latest banner, which the SDK's debug menu opens on. */
    private String lastAdUnitId;

    public GoogleAds() {
    }

    @Override
    public View adViewForId(FragmentActivity activity, String adUnitId, String[] contentUrls, Map<String, String> targeting, final AdListener listener) {
        AdManagerAdView adView = new AdManagerAdView(activity);
        adView.setAdUnitId(adUnitId);
        // Every banner asks for the one standard 320x50 size, whatever the ad unit is.
        adView.setAdSizes(AdSize.BANNER);
        // AdListener alone names AdProvider's here, so the SDK's is named in full.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                App.getLog().d("Advert %s failed to load: %d %s", adUnitId, error.getCode(), error.getMessage());
                listener.onAdFailed();
            }
        });

        AdManagerAdRequest.Builder request = new AdManagerAdRequest.Builder();
        // targeting must not be null; it is empty when there is nothing to target. contentUrls may
        // be null.
        for (Map.Entry<String, String> entry : targeting.entrySet()) {
            request.addCustomTargeting(entry.getKey(), entry.getValue());
        }
        if (contentUrls != null) {
            // Neighbouring content URLs tell the SDK which pages the banner sits beside.
            request.setNeighboringContentUrls(Arrays.asList(contentUrls));
        }
        adView.loadAd(request.build());

        // This is recorded whether or not the banner later loads, so the debug menu can be opened
        // on an ad unit that failed.
        lastAdUnitId = adUnitId;
        return adView;
    }

    @Override
    public void destroyAdView(View adView) {
        // Views that are not Ad Manager banners are left alone.
        if (adView instanceof AdManagerAdView) {
            ((AdManagerAdView) adView).destroy();
        }
    }

    @Override
    public void registerWebAdView(WebView webView) {
        // This links the web view to the SDK so that ad tags inside web content can work with it.
        MobileAds.registerWebView(webView);
    }

    /**
     * Debug builds only, once a banner has been asked for: the debug menu is opened on an ad unit.
     */
    @Override
    public boolean canDebug() {
        return AppUtils.isDebugMode() && lastAdUnitId != null;
    }

    @Override
    public void debug(Context context) {
        MobileAds.openDebugMenu(context, lastAdUnitId);
    }
}
