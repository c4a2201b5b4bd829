/*
 * Static helpers that set up WebViews, build the user-agent string, add configured query
 * parameters to URLs and push the app font size into trusted pages. The platform default user
 * agent and dark-mode feature support are cached in static fields backed by shared preferences.
 * The get methods read the field, then the stored preference, and only then query the platform,
 * while the validated methods query the platform and rewrite both caches when the answer changed.
 * configureWebView calls both validated methods, so configuring a WebView keeps the caches
 * current.
 */
package com.altero.pugpigbolt.ui.webview;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;

public class WebViewHelper {
    /**
     * Per-process flag: once set with a non-null cached value, validatedDefaultUserAgent returns
     * the cache without asking the platform again.
     */
    static boolean hasValidatedCachedDefaultUserAgent = false;
    static String cachedDefaultUserAgent = null;
    static Boolean cachedDarkModeSupport = null;

    public static void configureWebView(final Activity activity, WebView webView, final String rootUrl, boolean enableBridgeService) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        validatedDefaultUserAgent();
        // The result is the platform agent, a " - " separator and the app segment from
        // getUserAgent, so the standard browser tokens are kept.
        webSettings.setUserAgentString(getDefaultUserAgent() + " - " + getUserAgent());
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setTextZoom(100); //prevent auto text scaling based on system font size
        webSettings.setSupportZoom(true); //We need to support this, as it enables the WebView to scale html layouts out of the box.
        webSettings.setBuiltInZoomControls(true); // Enables WebView scaling
        webSettings.setDisplayZoomControls(false); // Disables on-screen zoom controls
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setOffscreenPreRaster(true);

        // Called for its side effect of refreshing the cached and stored support flag; the branch
        // below depends on the config setting, not on this result.
        validatedDarkModeIsFeasible();

        if (App.getConfig().darkModeIsAvailable()) {
            // Only web-theme darkening is allowed, and forcing follows whether the app itself is
            // currently in dark mode.
            WebSettingsCompat.setForceDarkStrategy(webSettings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY);

            if(AppUtils.isAppInDarkmode()) {
                WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_ON);
            } else {
                WebSettingsCompat.setForceDark(webSettings, WebSettingsCompat.FORCE_DARK_OFF);
            }
        }

        WebViewHelperWebChromeClient webChromeClient = new WebViewHelperWebChromeClient(activity, webView, rootUrl);
        webView.setWebChromeClient(webChromeClient);

        // Enable HTML5 background colors - important for dark mode
        webView.setBackgroundColor(Color.TRANSPARENT);

        if (enableBridgeService) {
            webView.addJavascriptInterface(new PugpigBridgeService() {
                @Override
                @JavascriptInterface
                public void openAudioPlayer() {
                    if (activity instanceof TabContainerActivity) {
                        // Methods annotated @JavascriptInterface run on a WebView background
                        // thread, so navigation is posted to the UI thread; any other activity
                        // type makes the call a no-op.
                        activity.runOnUiThread(() -> {
                            ((TabContainerActivity) activity).navigate(NavGraphDirections.actionGlobalAudioPlayer());
                        });
                    }
                }
            }, "pugpigBridgeService");
        }
    }

    public static boolean darkModeIsFeasible() {
        // A stored preference wins over a fresh check; once the static field is set this method
        // never re-queries, and only validatedDarkModeIsFeasible changes it.
        if (cachedDarkModeSupport == null) {
            //Check if we have a cached value
            if (!App.getSharedPreferences().contains("com.altero.bolt.darkmode_supported")) {
                //It is not cached, validate it now
                cachedDarkModeSupport = validatedDarkModeIsFeasible();
            } else {
                //Use cache
                cachedDarkModeSupport = App.getSharedPreferences().getBoolean("com.altero.bolt.darkmode_supported", false);
            }
        }
        return cachedDarkModeSupport;
    }

    public static String getDefaultUserAgent() {
        // Lookup order is static field, stored preference, then a platform query via
        // validatedDefaultUserAgent, which also stores the result.
        if (cachedDefaultUserAgent == null) {
            if (App.getSharedPreferences().contains("com.altero.bolt.default_user_agent")) {
                cachedDefaultUserAgent = App.getSharedPreferences().getString("com.altero.bolt.default_user_agent", null);
            }
            if (cachedDefaultUserAgent == null) {
                cachedDefaultUserAgent = validatedDefaultUserAgent();
            }
        }

        return cachedDefaultUserAgent;
    }

    public static String getUserAgent() {
        String deviceType = App.getContext().getString(R.string.device_type);
        // Uses the manufacturer when the brand is null or empty; Locale.US keeps the formatting
        // independent of the device locale.
        String brand = Build.BRAND != null && !Build.BRAND.isEmpty() ? Build.BRAND : Build.MANUFACTURER;
        return String.format(Locale.US, "PugpigBolt %s (%s, Android %s) on %s (model %s)", "4.2.4", brand, Build.VERSION.RELEASE, deviceType, Build.MODEL);
    }

    /**
     * Each parameter name configured for this URI gets its value template expanded and appended.
     * access_token resolves to the active third-party token, userinfo.<key> to that user-info
     * entry and app.darkmode to Light, Dark or System; missing values and unknown tokens become
     * empty strings. appendQueryParameter adds rather than replaces, so a name already in the URI
     * ends up twice. With no configured parameters the same Uri object is returned.
     */
    public static Uri injectConfigQueryParamsForUri(Uri u) {
        HashMap<String,String> queryParams = App.getConfig().getInjectedQueryParamsForUri(u);
        if (queryParams.isEmpty()) {
            return u;
        } else {
            Uri.Builder builder = u.buildUpon();
            for (String replaceParamName: queryParams.keySet()) {
                String paramSubstitution = queryParams.get(replaceParamName);
                String replaceValue = StringUtils.stringWithSubstitutions(paramSubstitution, token -> {
                    if (token != null) {
                        if ("access_token".equals(token)) {
                            String thirdParty = App.getAuth().activeThirdPartyToken();
                            return thirdParty != null ? thirdParty : "";
                        } else if (token.startsWith("userinfo.")) {
                            // Strips the 9-character "userinfo." prefix, e.g. "userinfo.email"
                            // gives key "email".
                            String userInfoKey = token.substring(9);
                            String userInfoValue = App.getAuth().userInfo().get(userInfoKey);
                            return userInfoValue != null ? userInfoValue : "";
                        }
                        else if (token.equals("app.darkmode")) {
                            switch (App.userDarkmodeSetting()) {
                                case AppCompatDelegate.MODE_NIGHT_NO: return "Light"; // AppCompatDelegate.MODE_NIGHT_NO == 1
                                case AppCompatDelegate.MODE_NIGHT_YES: return "Dark"; // AppCompatDelegate.MODE_NIGHT_YES == 2
                                default: return "System";
                            }
                        }
                    }

                    return "";
                });
                builder.appendQueryParameter(replaceParamName,replaceValue);
            }
            u = builder.build();
        }
        return u;
    }

    public static String injectConfigQueryParamsForUrl(String urlString) {
        // Null input yields null; otherwise the string round-trips through Uri.
        if (urlString == null)
            return null;
        Uri u = Uri.parse(urlString);
        Uri updatedUri = injectConfigQueryParamsForUri(u);
        return updatedUri.toString();
    }

    public static void injectFontSize(WebView webView, String rootUrl)
    {
        if (isBridgeSafeUrl(rootUrl)) {
            // %f prints six decimals and %% a literal percent, so a font size of 1.2 produces
            // "(1.200000*100) + '%'", i.e. 120%.
            webView.evaluateJavascript(String.format(Locale.US, "document.documentElement.style.fontSize = (%f*100) + '%%';", App.activeFontSize()), null);
        }
    }

    public static boolean isBridgeSafeUrl(String url) {
        // A page counts as safe when it is loaded from a file URI, from localhost, or from the
        // configured live domain or one of the secure domains; empty or null input is rejected.
        if (TextUtils.isEmpty(url))
            return false;

        Uri uri = Uri.parse(url);
        return uri != null && ("file".equals(uri.getScheme())
                || "localhost".equals(uri.getHost())
                || App.getConfig().liveDomain.equals(uri.getHost())
                || App.getConfig().secureDomains.contains(uri.getHost()));
    }

    private static boolean validatedDarkModeIsFeasible() {
        boolean darkModeIsFeasible = false;
        try {
            // Any Throwable from the feature checks counts as unsupported.
            darkModeIsFeasible = WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) &&
                    WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY);
        } catch (Throwable t) {
        }
        // The preference is written only on the first check or when support changed, keeping the
        // static field and stored value in step.
        if (cachedDarkModeSupport == null || darkModeIsFeasible != cachedDarkModeSupport) {
            cachedDarkModeSupport = darkModeIsFeasible;
            //Cache the value
            App.getSharedPreferences().edit().putBoolean("com.altero.bolt.darkmode_supported", darkModeIsFeasible).apply();
        }
        return darkModeIsFeasible;
    }

    public static String validatedDefaultUserAgent() {
        if (hasValidatedCachedDefaultUserAgent && cachedDefaultUserAgent != null) {
            return cachedDefaultUserAgent;
        } else {
            hasValidatedCachedDefaultUserAgent = true;
            // Kept as the result if the platform call throws.
            String defaultUserAgent = "???";
            try {
                defaultUserAgent = android.webkit.WebSettings.getDefaultUserAgent(App.getContext());
            } catch (Throwable ignored) {
            }
            // The preference is rewritten only when the fetched agent differs from the cached one.
            if(cachedDefaultUserAgent == null || !cachedDefaultUserAgent.equals(defaultUserAgent)) {
                cachedDefaultUserAgent = defaultUserAgent;
                App.getSharedPreferences().edit().putString("com.altero.bolt.default_user_agent",defaultUserAgent).apply();
            }

            return defaultUserAgent;
        }
    }
}
