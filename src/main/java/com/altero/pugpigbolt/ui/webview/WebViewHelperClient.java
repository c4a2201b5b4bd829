/*
 * A WebViewClient base that reports both network-level load failures and HTTP error responses
 * through one overridable hook. Its static helpers hand link navigations to the app's deep-link
 * handling instead of letting the WebView load them.
 */
package com.altero.pugpigbolt.ui.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altero.pugpig.util.URLUtils;
import com.altero.pugpigbolt.App;

import java.net.URL;

public class WebViewHelperClient extends WebViewClient {
    public static boolean launchUrl(Activity activity, WebView webView, String urlString, App.DeepLinkSource source) {
        if (activity != null && urlString != null) {
            if (App.getConfig().isForcedExternalUrl(urlString)) {
                URL u = null;
                if (webView != null) {
                    URL base = URLUtils.URLWithString(webView.getUrl());
                    u = URLUtils.URLWithString(urlString, base);
                } else {
                    u = URLUtils.URLWithString(urlString);
                }
                if (u != null) {
                    urlString = u.toExternalForm();
                }
            }

            return App.handleDeepLink(activity, Uri.parse(urlString), source);
        }
        return false;
    }

    //Should be invoked in shouldOverrideUrlLoading() in the WebViewClient where the view is displaying the reader.
    public static boolean standardShouldOverrideUrlLoading(final Activity activity, WebView webView, WebResourceRequest request, App.DeepLinkSource source) {
        // Only main-frame navigations that are forced external or started by a user gesture are
        // intercepted; returning false lets the WebView load everything else itself.
        Uri uri = request.getUrl();
        if (request.isForMainFrame() && uri != null && (App.getConfig().isForcedExternalUrl(uri.toString()) || request.hasGesture())) {
            return launchUrl(activity, webView, uri.toString(), source);
        }
        return false;
    }

    /**
     * No-op hook for subclasses; errorCode is a WebViewClient ERROR_* value for load failures and
     * the HTTP status code for error responses.
     */
    public void onWebViewReceivedError(WebView webView, int errorCode, String description, String failingUrl) {}

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        onWebViewReceivedError(webView, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);

        if (request != null && errorResponse != null && request.getUrl() != null) {
            onWebViewReceivedError(webView, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString());
        }
    }
}
