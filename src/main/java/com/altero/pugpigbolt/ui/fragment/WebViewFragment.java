/*
 * Hosts a configured custom tab's web page in a WebView, with a themed toolbar, a loading spinner
 * and an error view with a retry button. The static helpers turn a tab config into navigation
 * arguments, and onCreate rebuilds those arguments before onCreateView binds the views and starts
 * loading. For managed tabs, onCreate also subscribes to keystore writes and auth changes and
 * forwards them to the page; onDestroy removes both subscriptions and clears binding and args. The
 * WebView client and the error view share lastFailingUrl, so that a failed page keeps its error
 * view shown.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.FragmentKt;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.databinding.FragmentWebviewBinding;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.tabs.BottomNavDelegate;
import com.altero.pugpigbolt.ui.views.LoadingErrorViewHelper;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.ui.webview.PugpigBridgeService;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.ui.webview.WebViewHelperClient;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;

public class WebViewFragment extends Fragment implements BottomNavDelegate {
    /**
     * Rebuilt in onCreate and cleared in onDestroy; callbacks that can run after teardown check it
     * for null.
     */
    private WebViewFragmentArgs args;
    /**
     * Kept from the first onCreateView until onDestroy, so a recreated view reuses the same
     * WebView and page instead of inflating and loading again.
     */
    private FragmentWebviewBinding binding;
    private LoadingErrorViewHelper errorViewHelper;

    /**
     * URL of the last main-frame load that failed; it lets the next committed page tell the
     * browser's error page apart from a real recovery.
     */
    private String lastFailingUrl;
    private AppBroadcastReceiver localBroadcastReceiver;

    /**
     * Returns the navigation destination id with a ready-made argument bundle for a root tab; the
     * tab counts as unmanaged only when its type is unmanaged_webview.
     */
    public static Pair<Integer, Bundle> create(BoltConfig.CustomTab tab) {
        return new Pair<>(
                R.id.web_view_fragment,
                new WebViewFragmentArgs.Builder(tab.name, getUrl(tab, null), isScrollable(tab))
                .setIsRoot(true).setIsUnmanaged(tab.type == BoltConfig.TabType.unmanaged_webview)
                .build().toBundle()
        );
    }

    /**
     * The root flag follows deepLinking, and is_unmanaged is never set, so fromBundle reads it as
     * false when the key is absent.
     */
    public static NavDirections direction(BoltConfig.CustomTab tab, String query, boolean deepLinking) {
        return WebViewFragmentDirections.actionGlobalWebView(
                tab.name, getUrl(tab, query), isScrollable(tab)
        ).setIsRoot(deepLinking);
    }

    /**
     * Looks up the localisable URL key built from the tab name, e.g. tab "news" gives
     * "custom_tab_news_url". A null or empty query returns that URL unchanged.
     */
    private static String getUrl(BoltConfig.CustomTab tab, String query) {
        String url = BoltBundle.activeBundle.getNamedLocalisableUrl("custom_tab_" + tab.name + "_url");
        if (!TextUtils.isEmpty(query)) {
            // encodedQuery replaces any query already on the configured URL rather than appending,
            // and takes the text as already encoded; e.g. a URL ending "?a=1" with query "b=2"
            // ends "?b=2".
            return Uri.parse(url).buildUpon().encodedQuery(query).toString();
        }
        return url;
    }

    // Reads the tab's "disable_scrolling" parameter, defaulting to true
    private static boolean isScrollable(BoltConfig.CustomTab tab) {
        // With the parameter absent, the tab is not scrollable.
        return !tab.parameters.optBoolean("disable_scrolling", true);
    }

    /**
     * Inflates the layout, themes the toolbar, builds the error view and WebView client, and then
     * starts the first load. It runs once per fragment instance, because onCreateView calls it
     * only while binding is null.
     */
    private void onBindView(LayoutInflater inflater, ViewGroup container) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false);
        binding.setTheme(App.getTheme());

        MaterialToolbarExtKt.setTint(binding.toolbar, App.getTheme().getCustom_web_toolbar_tintColour());
        MaterialToolbarExtKt.setBackgroundColour(binding.toolbar, App.getTheme().getCustom_web_toolbar_backgroundColour());
        MaterialToolbarExtKt.setUpWithNavController(binding.toolbar, FragmentKt.findNavController(this), args == null || !args.getIsRoot());
        // A tab name missing from the config yields null here, which skips all toolbar
        // customisation below.
        BoltConfig.CustomTab tab = App.getConfig().tab(args.getName());

        if (tab != null) {
            MaterialToolbarExtKt.setCustomTab(binding.toolbar, tab);

            if (!tab.toolbarHidden) {
                // Tabs without a configured title mode fall back to the text mode.
                BoltTheme.ToolbarTitleMode mode = App.getTheme().tab_toolbar_titleModes.get(tab.name);
                ThemeUtils.applyToolbarTitleMode(
                        mode == null ? BoltTheme.ToolbarTitleMode.text : mode,
                        binding.toolbarCustomView,
                        binding.toolbar,
                        App.getTheme().getCustom_web_toolbar_logo(),
                        StringUtils.getNamedLocalisableString(String.format("screen_title_%s",  tab.name)),
                        App.getTheme().getCustom_web_toolbar_titleFont()
                );
            }
        }

        errorViewHelper = new LoadingErrorViewHelper(
                binding.webviewError,
                StringUtils.getLocalisableString(R.string.webview_loading_error_title),
                StringUtils.getLocalisableString(R.string.webview_loading_error_retry));
        errorViewHelper.errorView.setBackgroundColor(App.getTheme().getSettings_backgroundColour());
        // Retry reloads whatever page the WebView currently holds, not the tab's starting URL.
        errorViewHelper.retryButton.setOnClickListener(v -> binding.webview.reload());

        // Configure webview and enable javascript if this is a safe URL
        final boolean isUnmanaged = args.getIsUnmanaged();
        // Unmanaged tabs never get the bridge, whatever their URL.
        WebViewHelper.configureWebView(getActivity(), binding.webview, "tab_" + args.getName(), !isUnmanaged && (WebViewHelper.isBridgeSafeUrl(args.getUrl())));

        binding.webview.setWebViewClient(new WebViewHelperClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

                // Hide the error view on a new successful page; or else leave it in its error state
                if (!url.equals(lastFailingUrl)) {
                    errorViewHelper.hide();
                }

                lastFailingUrl = null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner shows only until the first page finishes; later loads leave the
                // WebView visible. The null check covers callbacks that arrive after onDestroy.
                if (binding != null && binding.webview.getVisibility() != View.VISIBLE) {
                    binding.webview.setVisibility(View.VISIBLE);
                    binding.webviewprogress.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures show the error view
                if (request.isForMainFrame()) {
                    lastFailingUrl = request.getUrl().toString();
                    // Offline, the localised not-online message replaces the WebView's error
                    // description.
                    String errorText = App.getDevice().isConnected() ? error.getDescription().toString() : StringUtils.getLocalisableString(R.string.not_online_message);
                    errorViewHelper.displayError(errorText, true, false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // allow unmanaged webviews to behave as a normal webview
                if (isUnmanaged) {
                    // Returning false lets the WebView load the link itself, with no app deep-link
                    // handling.
                    return false;
                }
                return WebViewHelperClient.standardShouldOverrideUrlLoading(WebViewFragment.this.getActivity(), view, request, new App.DeepLinkSource("Tab"));
            }
        });

        // Config query parameters are injected into the stored URL on every load; the auth
        // listener compares against this same form.
        binding.webview.loadBoltUrl(WebViewHelper.injectConfigQueryParamsForUrl(args.getUrl()));
    }

    private void scrollToTop() {
        if (binding != null) {
            binding.webview.scrollTo(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is merged over the navigation arguments, so keys saved earlier win over the
        // original ones. The arguments bundle is modified in place.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        if (savedInstanceState != null) {
            bundle.putAll(savedInstanceState);
        }
        args = WebViewFragmentArgs.fromBundle(bundle);

        // Listener for keystore writes, if this isn't an unmanaged webview
        if (!args.getIsUnmanaged()) {
            // The registration is kept so that onDestroy can unregister it.
            localBroadcastReceiver = AppBroadcastReceiver.register(
                    App.getContext(),
                    AppBroadcastReceiver.Action.KeyStoreWritten,
                    payload -> {
                        if (binding != null) {
                            // Forwards only the written key name to the page; the page reads the
                            // value through the bridge.
                            PugpigBridgeService.postKeystoreUpdate(binding.webview, payload.getString("Key"));
                        }
                    }
            );

            // Registered under this fragment's hashCode; onDestroy removes it with the same key.
            App.getAuth().addOnAuthChanged(hashCode(), authorisation -> {
                if (binding != null && args != null) {
                    // Inform the webapp that the authorisation state has changed
                    binding.webview.evaluateJavascript(
                            PugpigBridgeService.getUpdateScriptFor("authorisationStatus"),
                            null
                    );
                    // Also inform about the issue specific auth state
                    binding.webview.evaluateJavascript(
                            PugpigBridgeService.getUpdateScriptFor("issueAuthorisationStatus"),
                            null
                    );

                    // Reload if the url with injected config params has changed
                    String newUrl = WebViewHelper.injectConfigQueryParamsForUrl(args.getUrl());
                    // Any difference triggers a full load of the tab's URL, including when the
                    // user has moved to another page inside the WebView; otherwise only the two
                    // bridge updates above reach the page.
                    if (!newUrl.equals(binding.webview.getUrl())) {
                        binding.webview.loadBoltUrl(newUrl);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (binding == null) {
            onBindView(inflater, container);
        }

        // Runs on every view creation, because the status bar colour is shared with other screens.
        ThemeUtils.themeStatusBar(requireActivity().getWindow(), App.getTheme().getCustom_web_toolbar_backgroundColour());

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (localBroadcastReceiver != null) {
            localBroadcastReceiver.unregister();
            localBroadcastReceiver = null;
        }

        // Called even for unmanaged tabs, which never registered a listener.
        App.getAuth().removeOnAuthChanged(hashCode());

        // Clearing these turns any late WebView, broadcast or auth callback into a no-op through
        // their null checks.
        binding = null;
        args = null;
    }

    @Override
    public void onReselected() {
        // Called when the user taps this tab's bottom-nav item while it is already selected.
        scrollToTop();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (args != null) {
            // Reports the screen as "/t/" plus the tab name, e.g. "/t/news", each time the
            // fragment becomes visible.
            App.getAnalytics().setScreen(getActivity(), "/t/" + args.getName());
        }
    }
}
