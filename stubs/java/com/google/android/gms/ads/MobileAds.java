/*
 * Stand-in for the Google Mobile Ads SDK, which is not on Maven Central. It is not the real SDK and
 * asks no ad server: it keeps the web views registered with it and the banner requests made
 * (AdManagerAdView.loadAd), and its debug menu lists those requests for an ad unit in a plain
 * dialog.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class MobileAds {
    private static final Set<WebView> webViews = Collections.newSetFromMap(new WeakHashMap<>());
    private static final List<String> requests = new ArrayList<>();

    private MobileAds() {
    }

    /** Ads inside the web view's pages would reach the SDK through it; here it is only kept. */
    public static void registerWebView(WebView webView) {
        synchronized (webViews) {
            webViews.add(webView);
        }
    }

    /** Shows the requests made for the ad unit: their targeting and neighbouring pages. */
    public static void openDebugMenu(Context context, String adUnitId) {
        List<String> lines = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.startsWith(adUnitId + " ")) {
                    lines.add(request.substring(adUnitId.length() + 1));
                }
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(adUnitId)
                .setMessage(lines.isEmpty() ? "No requests" : TextUtils.join("\n\n", lines))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The stand-in's own: AdManagerAdView.loadAd keeps each request here for the debug menu. */
    public static void recordRequest(String adUnitId, AdManagerAdRequest request) {
        StringBuilder line = new StringBuilder(adUnitId).append(' ');
        for (Map.Entry<String, String> entry : request.getCustomTargeting().entrySet()) {
            line.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        line.append(TextUtils.join("\n", request.getNeighboringContentUrls()));
        synchronized (requests) {
            requests.add(line.toString());
        }
    }
}
