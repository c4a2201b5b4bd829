/*
 * Stand-in for the Google Mobile Ads SDK, which is not on Maven Central: what an ad view tells
 * about its load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
