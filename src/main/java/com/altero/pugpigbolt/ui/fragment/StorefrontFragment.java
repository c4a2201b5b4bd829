/*
 * Hosts a web storefront page in a fragment and feeds it native data through a JavaScript bridge.
 * create packs the group, filter, filter name and params JSON into arguments, and onCreate unpacks
 * them into fields. The page reads those fields back through the bridge's timelines and
 * timelinesInfo calls. onCreate also subscribes to edition-download broadcasts, keystore writes
 * and auth changes, pushing each to the page with evaluateJavascript, and onDestroy releases these
 * subscriptions. The WebView is built once in onCreateView, so each listener checks webView for
 * null, because events can arrive before the view exists.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altero.pugpig.util.URLUtils;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.io.Log;
import com.altero.pugpigbolt.ui.webview.BoltWebView;
import com.altero.pugpigbolt.ui.webview.PugpigBridgeService;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.ui.webview.WebViewHelperClient;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.StringUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorefrontFragment extends Fragment {

    private String tabName;
    private String filterName;
    private final Map<String, String> filterMap = new HashMap<>();
    private JSONObject params;
    private AppBroadcastReceiver localBroadcastReceiver;

    private ViewGroup viewGroup = null;
    private BoltWebView webView = null;

    /**
     * filter and params must be non-null, because the loop reads filter.keySet() and
     * params.toString() is called. Each filter entry is stored as a string extra, and an empty map
     * gives an empty bundle.
     */
    public static StorefrontFragment create(String group, String filterName, Map<String, String> filter, JSONObject params) {
        StorefrontFragment fragment = new StorefrontFragment();

        Bundle filterBundle = new Bundle();
        for (String key : filter.keySet()) {
            filterBundle.putString(key, filter.get(key));
        }

        Bundle args = new StorefrontFragmentArgs.Builder(group)
                .setFilter(filterBundle)
                .setFilterName(filterName)
                .setParams(params.toString())
                .build().toBundle();

        fragment.setArguments(args);
        return fragment;
    }

    protected class StorefrontBridge extends PugpigBridgeService {
        @JavascriptInterface
        public String timelines(final String filterJSON) {

            // Every value is coerced to a string with optString, defaulting to "". For example
            // {"region":"uk","top":true} becomes region="uk" and top="true".
            final JSONObject filter = JSONUtils.parse(filterJSON);
            final Map<String, String> filters = new HashMap<>();

            for (Iterator<String> it = filter.keys(); it.hasNext(); ) {
                String key = it.next();
                filters.put(key, filter.optString(key, ""));
            }

            // Only feeds left after filteredByAuthorisedFeeds are checked. On success, the
            // rawEntry of each feed matching the filters is collected. On failure the result is
            // "[]", so the page always receives a JSON array string.
            return App.getCatalogFeed().getSynchronousState().filteredByAuthorisedFeeds().
                    fold(feedReferences -> {
                        final JSONArray results = new JSONArray();

                        for (FeedReference feedReference : feedReferences) {
                            if (feedReference.matchesFilter(filters)) {
                                results.put(feedReference.rawEntry);
                            }
                        }

                        return results.toString();
                    }, feedFailure -> {
                        return "[]";
                    });
        }

        @JavascriptInterface
        public String timelinesInfo() {
            final JSONObject result = JSONUtils.clone(StorefrontFragment.this.params);
            // baseurl is the configured timelines URL passed through noxyURL, so the page gets it
            // in the same form as its other URLs.
            JSONUtils.put(result, "baseurl", App.getURLWriter().noxyURL(App.getConfig().timeLinesURL.toExternalForm()));

            // Each non-empty css entry is resolved against configBaseUrl and then passed through
            // noxyURL. Empty entries are dropped, so ["a.css", ""] yields a single URL.
            final JSONArray css = result.optJSONArray("css");
            if (css != null) {
                final JSONArray convertedCss = new JSONArray();
                for (int n = 0; n < css.length(); ++n) {
                    final String s = css.optString(n);
                    if (!TextUtils.isEmpty(s)) {
                        URL url = URLUtils.URLWithString(s, App.getConfig().configBaseUrl);
                        convertedCss.put(App.getURLWriter().noxyURL(url.toExternalForm()));
                    }
                }
                JSONUtils.put(result, "css", convertedCss);

                // debugLogs is true in debug builds or when the user log level is DEBUG or higher.
                // It is only written when params contains a css array.
                final boolean debugLogs = AppUtils.isDebugMode() || App.getLog().getUserLogLevel().atLeast(Log.LogLevel.DEBUG);
                JSONUtils.put(result, "debugLogs", debugLogs);
            }

            // The filter from the fragment arguments is returned as a JSON object. An empty
            // filterMap gives {}.
            final JSONObject filter = new JSONObject();
            for (Iterator<String> it = filterMap.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                JSONUtils.put(filter, key, filterMap.get(key));
            }
            JSONUtils.put(result, "filter", filter);

            return result.toString();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle safeArgs;
        // A fragment created without create has no arguments. An empty bundle is used instead, so
        // the saved state still has somewhere to go.
        if (getArguments() != null) {
            safeArgs = getArguments();
        } else {
            safeArgs = new Bundle();
        }

        if (savedInstanceState != null) {
            // Saved-state keys are merged over the arguments, so a saved value replaces an
            // argument with the same key. When arguments exist, this merge writes into that same
            // arguments bundle.
            safeArgs.putAll(savedInstanceState);
        }

        StorefrontFragmentArgs args = StorefrontFragmentArgs.fromBundle(safeArgs);

        tabName = args.getGroup();

        Bundle filterBundle = args.getFilter();
        if (filterBundle != null) {
            for (String key : filterBundle.keySet()) {
                filterMap.put(key, filterBundle.getString(key));
            }
        }

        filterName = args.getFilterName();

        // params was stored as a string by create and is parsed back into JSON here.
        params = JSONUtils.parse(args.getParams());

        Map<AppBroadcastReceiver.Action, IRunnableWith> actionMap = new HashMap<>();
        actionMap.put(AppBroadcastReceiver.Action.EditionUpdate, new IRunnableWith() {
            @Override
            public void run(Object param) {
                // Forward the edition download state to the storefront page
                if (webView != null) {
                    // The broadcast parameter is a Bundle carrying downloading, progress,
                    // editionId and downloadError extras.
                    final Bundle bundle = (Bundle) param;
                    final boolean downloading = bundle.getBoolean("downloading");
                    final double progress = bundle.getDouble("progress");
                    final String editionId = bundle.getString("editionId");
                    final String downloadError = bundle.getString("downloadError");

                    // For example downloading=true, progress=0.5, editionId "e1" gives
                    // {"editionId":"e1","progress":0.5,"state":"downloading"}. When downloading is
                    // false the state is "idle".
                    final JSONObject progressObject = new JSONObject();
                    JSONUtils.put(progressObject, "editionId", editionId);
                    JSONUtils.put(progressObject, "progress", progress);
                    JSONUtils.put(progressObject, "state", !downloading ? "idle" : "downloading");
                    if (!TextUtils.isEmpty(downloadError)) {
                        // When the device is offline, a localised not-online message replaces the
                        // raw error text.
                        final String message = App.getDevice().isConnected() ? downloadError : StringUtils.getLocalisableString(R.string.not_online_message);
                        JSONUtils.put(progressObject, "downloadError", message);
                    }

                    webView.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor("timeline", progressObject.toString()), null);
                }
            }
        });

        actionMap.put(AppBroadcastReceiver.Action.KeyStoreWritten, new IRunnableWith() {
            @Override
            public void run(Object param) {
                Bundle b = (Bundle) param;
                // The name of the written key comes from the "Key" extra and is handed on together
                // with the current webView.
                PugpigBridgeService.postKeystoreUpdate(webView, b.getString("Key"));
            }
        });

        // The raw Map cast matches the parameter type that register expects. The returned receiver
        // is kept so onDestroy can unregister it.
        localBroadcastReceiver = AppBroadcastReceiver.register(App.getContext(), (Map) actionMap);

        // The listener is keyed by this.hashCode(), and onDestroy removes it with the same key. On
        // any auth change, both authorisation statuses are pushed to the page.
        App.getAuth().addOnAuthChanged(this.hashCode(), new IRunnableWith() {
            @Override
            public void run(Object param) {
                if (webView != null) {
                    webView.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor("authorisationStatus"), null);
                    webView.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor("issueAuthorisationStatus"), null);
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * Asks the page to refresh its timelines. This runs when a cached view is reused instead of
     * being rebuilt.
     */
    private void revalidateStorefront() {
        if (webView != null) {
            webView.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor("timelines"), null);
        }
    }

    public int getScrollYPosition() {
        if (webView != null) {
            return webView.getScrollY();
        } else {
            // -1 signals that no WebView exists yet.
            return -1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When onCreateView runs again, the existing view is returned without reloading the page,
        // and only the timelines are refreshed.
        if (viewGroup != null) {
            revalidateStorefront();
            return viewGroup;
        }

        // Returns a view that contains the WebView
        viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_storefront, container, false);

        webView = viewGroup.findViewById(R.id.storefront_webview);
        WebViewHelper.configureWebView(getActivity(), webView, "Storefront", false);

        StorefrontBridge bridge = new StorefrontBridge();
        bridge.setAnalyticsProperties(tabName, filterName);
        // "pugpigBridgeService" is the global name page scripts use to reach the bridge.
        webView.addJavascriptInterface(bridge, "pugpigBridgeService");

        webView.setWebViewClient(new WebViewHelperClient() {

            // The font size is injected both when the page first becomes visible and when it
            // finishes loading.
            @Override
            public void onPageCommitVisible(WebView webView, String url) {
                super.onPageCommitVisible(webView, url);
                WebViewHelper.injectFontSize(webView, url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                WebViewHelper.injectFontSize(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Link handling uses the fragment's webView field, not the callback's view
                // parameter, and tags deep links with the "Storefront" source.
                return standardShouldOverrideUrlLoading(getActivity(), webView, request, new App.DeepLinkSource("Storefront"));
            }
        });

        // The page is loaded only after the bridge and client are attached, so its first bridge
        // calls find them in place.
        webView.loadBoltUrl(App.getURLWriter().noxyURL(App.getBoltStorefrontHtmlUrl()));

        return viewGroup;
    }

    @Override
    public void onDestroy() {
        // The receiver is cleared after unregistering, so a second onDestroy skips it.
        if (localBroadcastReceiver != null) {
            localBroadcastReceiver.unregister();
            localBroadcastReceiver = null;
        }

        if (webView != null) {
            // Detach the WebView from its parent before destroying it
            final ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                final ViewGroup vg = (ViewGroup) parent;
                vg.removeView(webView);
            }
            webView.destroy();
        }
        App.getAuth().removeOnAuthChanged(this.hashCode());
        super.onDestroy();
    }

    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            // Also track top level screen
            String topLevel = "/t";
            if (!TextUtils.isEmpty(tabName)) {
                topLevel += String.format(Locale.US, "/%s", tabName);
            }

            if (!TextUtils.isEmpty(filterName)) {
                topLevel += String.format(Locale.US, "/%s", filterName);
            }

            App.getAnalytics().setScreen(getActivity(), topLevel, null, null, null, tabName, filterName);

            // The WebView is resumed when the fragment becomes visible and paused when it is
            // hidden.
            if (webView != null) {
                webView.onResume();
            }
        } else if (webView != null) {
            webView.onPause();
        }
    }

    public void scrollToTop() {
        // This does nothing when no WebView has been created.
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }
}
