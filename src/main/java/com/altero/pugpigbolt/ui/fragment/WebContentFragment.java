/*
 * Shows one web page in a WebView below a toolbar whose title, font and colours come from the
 * navigation arguments, with an error panel that has a retry button. onCreateView merges saved
 * state over the arguments, styles the toolbar, configures the WebView and installs a client that
 * tracks the last failing main-frame URL, then loads the page. For managed pages it also listens
 * for keystore-written broadcasts and forwards each key to the page. onDestroyView unregisters
 * that listener and destroys the WebView, and onResume reports the screen to analytics.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.FragmentKt;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.databinding.FragmentWebContentBinding;
import com.altero.pugpigbolt.ui.views.LoadingErrorViewHelper;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.ui.webview.PugpigBridgeService;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.ui.webview.WebViewHelperClient;
import com.altero.pugpigbolt.util.StringUtils;

public class WebContentFragment extends Fragment {
    /**
     * The binding is null from onDestroyView until the next onCreateView, and the broadcast
     * callback checks it before use.
     */
    private FragmentWebContentBinding binding = null;
    private String analyticsScreenName;
    private AppBroadcastReceiver localBroadcastReceiver;
    private LoadingErrorViewHelper errorViewHelper;
    /**
     * This field is set when a main-frame load fails and cleared after each page commit, so the
     * error panel survives only the commit of the page that failed.
     */
    private String lastFailingUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_web_content, container, false);
        // When saved state exists, its keys are copied over the arguments, so on recreation a
        // saved value replaces an argument of the same name.
        @NonNull Bundle args = getArguments() != null ? getArguments() : new Bundle();
        if (savedInstanceState != null) {
            args.putAll(savedInstanceState);
        }

        WebContentFragmentArgs fragmentArgs = WebContentFragmentArgs.fromBundle(args);
        analyticsScreenName = fragmentArgs.getAnalyticsScreenName();

        String source = fragmentArgs.getSource();
        Uri uri = Uri.parse(fragmentArgs.getTargetUri());
        String title = fragmentArgs.getTitle();
        int toolbarColour = fragmentArgs.getToolbarTintColour();
        int toolbarBackgroundColour = fragmentArgs.getToolbarBackgroundColour();
        int backgroundColour = fragmentArgs.getBackgroundColour();
        String font = fragmentArgs.getToolbarFont();
        // The toolbar font name is resolved through the app theme, and the resulting typeface is
        // applied together with the title.
        Typeface typeface = App.getTheme().fontByName(font);

        boolean isUnmanaged = fragmentArgs.getIsUnmanaged();

        MaterialToolbarExtKt.setTitle(binding.toolbar, title, typeface);
        MaterialToolbarExtKt.setUpWithNavController(binding.toolbar, FragmentKt.findNavController(this));
        MaterialToolbarExtKt.setTint(binding.toolbar, toolbarColour);
        MaterialToolbarExtKt.setBackgroundColour(binding.toolbar, toolbarBackgroundColour);
        binding.webviewParent.setBackgroundColor(backgroundColour);

        errorViewHelper = new LoadingErrorViewHelper(binding.webContentError,
                StringUtils.getLocalisableString(R.string.webview_loading_error_title),
                StringUtils.getLocalisableString(R.string.webview_loading_error_retry)
        );
        // Retry reloads whatever page the WebView currently holds.
        errorViewHelper.retryButton.setOnClickListener(v -> binding.webview.reload());

        // Without an activity, the styled toolbar is returned but no WebView setup or page load
        // takes place.
        if (getActivity() != null) {

            // Unmanaged pages receive no keystore updates.
            if (!isUnmanaged) {
                localBroadcastReceiver = AppBroadcastReceiver.register(
                        App.getContext(),
                        AppBroadcastReceiver.Action.KeyStoreWritten,
                        b -> {
                            if (binding != null) {
                                PugpigBridgeService.postKeystoreUpdate(binding.webview, b.getString("Key"));
                            }
                        }
                );
            }

            String urlString = uri.toString();
            // The bridge is enabled only when the page is managed and its URL passes
            // isBridgeSafeUrl. For example, an unmanaged page gets false whatever its URL.
            WebViewHelper.configureWebView(getActivity(), binding.webview, analyticsScreenName,
                    !isUnmanaged && WebViewHelper.isBridgeSafeUrl(urlString));

            binding.webview.setWebViewClient(new WebViewHelperClient() {

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    // If the page that commits is the one that just failed, the error panel stays
                    // visible. Resetting the field afterwards means a later successful load of the
                    // same URL will hide the panel.
                    if (!url.equals(lastFailingUrl)) {
                        errorViewHelper.hide();
                    }
                    lastFailingUrl = null;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Errors from subresources are ignored, and only main-frame failures show the
                    // panel.
                    if (request.isForMainFrame()) {
                        lastFailingUrl = request.getUrl().toString();

                        // When the device is offline, the localised not-online text is shown;
                        // otherwise the WebView's own error description is used.
                        String errorMessage = App.getDevice().isConnected() ? error.getDescription().toString() : StringUtils.getLocalisableString(R.string.not_online_message);

                        errorViewHelper.displayError(errorMessage, true);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false lets the WebView load every link of an unmanaged page
                    // itself.
                    if (isUnmanaged) {
                        return false;
                    }
                    // Managed pages pass each link, tagged with the navigation source, to the
                    // shared handling in WebViewHelperClient.
                    return standardShouldOverrideUrlLoading(WebContentFragment.this.getActivity(), view, request, new App.DeepLinkSource(source));
                }
            });


            // The config query parameters are added to the target URL before it is loaded.
            binding.webview.loadBoltUrl(WebViewHelper.injectConfigQueryParamsForUrl(urlString));

        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (localBroadcastReceiver != null) {
            localBroadcastReceiver.unregister();
            localBroadcastReceiver = null;
        }

        if (binding != null) {
            // The WebView is detached from its parent before destroy is called, and the binding is
            // cleared only after that.
            ViewParent parent = binding.webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(binding.webview);
            }

            binding.webview.destroy();
            binding = null;
        }

        analyticsScreenName = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen is reported on every resume, but only when a non-empty analytics name was
        // supplied.
        if (getActivity() != null && !TextUtils.isEmpty(analyticsScreenName)) {
            App.getAnalytics().setScreen(getActivity(), analyticsScreenName);
        }
    }
}
