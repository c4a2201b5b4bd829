/*
 * Stand-in for the Google Mobile Ads SDK, which is not on Maven Central. It is not the real SDK and
 * fetches no advert: a banner with an ad unit is filled with a plain placeholder of the banner's
 * size, naming the ad unit, and its listener is told it loaded; a request without an ad unit fails
 * as an invalid request.
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class AdManagerAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize[] adSizes = {AdSize.BANNER};
    private AdListener adListener;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The result comes on the main thread after this returns, as an ad server's answer would. */
    public void loadAd(AdManagerAdRequest request) {
        // Unlike the SDK, which throws IllegalStateException when the ad unit id or ad size is
        // unset, this stub reports an invalid-request failure and defaults the size to BANNER.
        if (TextUtils.isEmpty(adUnitId)) {
            main.post(() -> {
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "No ad unit id"));
                }
            });
            return;
        }
        MobileAds.recordRequest(adUnitId, request);
        main.post(() -> {
            if (destroyed) return;
            removeAllViews();
            float density = getResources().getDisplayMetrics().density;
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Advert: " + adUnitId);
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.LTGRAY);
            placeholder.setTextColor(Color.DKGRAY);
            addView(placeholder, new LayoutParams(Math.round(adSizes[0].getWidth() * density),
                    Math.round(adSizes[0].getHeight() * density), Gravity.CENTER));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
