/*
 * An abstract Fragment that shows a feed timeline as a shared HTML page in a WebView and answers
 * the page's calls through a JavaScript bridge registered as "pugpigBridgeService". Subclasses
 * supply the feed id, type, stories, URL rewriter and analytics groups, and the bridge hands these
 * to the page on request. The view is built once per instance: onCreateView calls onBindView,
 * which sets up the error view, the loading mask and the WebView, and then loads the page through
 * reloadWebView. Readiness has two parts: onPageFinished sets isPageReady and starts a watchdog,
 * and the page calls timelineIsReady to set isTimelineReady and hide the mask. The bridge and the
 * auth listener share the paywall banner state, and onUnbindView in onDestroy tears everything
 * down.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altero.pugpigaudio.util.AudioUtil;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.databinding.FragmentTimelineBinding;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.domain.URLRewriter;
import com.altero.pugpigbolt.io.Log;
import com.altero.pugpigbolt.net.paywall.PaywallManager;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.ui.util.LoadingMaskHelper;
import com.altero.pugpigbolt.ui.views.LoadingErrorViewHelper;
import com.altero.pugpigbolt.ui.webview.PugpigBridgeService;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.ui.webview.WebViewHelperClient;
import com.altero.pugpigbolt.util.IRunnableWith;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.StringUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TimelineFragment extends Fragment {

    protected class TimelineBridge extends PugpigBridgeService {

        protected static final String SCRIPT_STORIES = "stories";

        @JavascriptInterface
        public void clearForwardTouchesWithin() {
            // binding is null once onUnbindView has run, and the page may still call in after
            // that, so every bridge method that touches views checks it first.
            if (binding != null)
                binding.webview.clearStealTouchAreas();
        }

        @JavascriptInterface
        public void forwardTouchesWithin(String json) {
            // The JSON from the page is handed to the web view, which adds the regions it
            // describes to its steal-touch areas; clearForwardTouchesWithin empties that list.
            if (binding != null)
                binding.webview.addStealTouchAreasFromJson(json);
        }

        @Override
        @JavascriptInterface
        public void openAudioPlayer() {
            final Activity current = getActivity();
            // Only a TabContainerActivity can navigate to the audio player; under any other host,
            // or with no activity, the call does nothing.
            if (!(current instanceof TabContainerActivity))
                return;

            current.runOnUiThread(() -> ((TabContainerActivity) current).navigate(NavGraphDirections.actionGlobalAudioPlayer()));
        }

        @Override
        @JavascriptInterface
        public void playAudio(String payload) {
            FragmentActivity current = getActivity();
            if (current == null)
                return;

            // The payload is parsed and passed to AudioUtil along with the current activity.
            JSONObject json = JSONUtils.parse(payload);
            AudioUtil.handleAudioPayload(current, json);
        }

        @JavascriptInterface
        public String shouldViewWidget(String story) {
            if (story != null) {
                final Story storyObj = new Story(story);
                String id = storyObj.getId();
                if (!TextUtils.isEmpty(id)) {
                    PaywallManager paywallManager = App.getPaywallManager();
                    // read is called for every story with an id before the lock check, so locked
                    // stories pass through it too.
                    paywallManager.read(storyObj);
                    if (paywallManager.isLocked(storyObj)) {
                        // Display a Paywall Modal Dialog.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> {
                            FragmentActivity current = getActivity();
                            if (current != null) {
                                PaywallDialogFragment.start(current, storyObj, getAnalyticsTabGroup(), getAnalyticsFilterGroup());
                            }
                        });
                    } else {
                        if (paywallManager.isPaywallUnlocked(storyObj)) {
                            String feedId = storyObj.getFeedId();
                            // This first check avoids posting again for the feed whose banner is
                            // already shown. The check is repeated on the main thread because
                            // another posted runnable, or onUnbindView, may have changed
                            // paywallBannerId or binding by the time this one runs.
                            if (!feedId.equals(paywallBannerId)) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(() -> {
                                    if (!feedId.equals(paywallBannerId) && binding != null) {
                                        // Display a Paywall Banner - but only if a banner fragment exists.
                                        Fragment banner = App.getPaywallManager().getBannerFragment(storyObj);
                                        if (banner != null) {
                                            // paywallBannerId is set only when a banner fragment
                                            // exists, so a feed without one is checked again on
                                            // its next unlocked story.
                                            paywallBannerId = feedId;
                                            binding.paywallBannerContainer.setVisibility(View.VISIBLE);
                                            // replace keeps at most one banner fragment in the
                                            // container, so a new feed's banner takes the place of
                                            // the previous one.
                                            getChildFragmentManager().beginTransaction().replace(R.id.paywall_banner_container, banner, PAYWALL_BANNER_TAG).commit();
                                            // The auth listener from onBindView runs this. Once
                                            // the banner's feed is authorised, it hides the
                                            // container and clears both fields, so a later
                                            // unlocked story can show a banner again.
                                            onAuthChangePaywallBanner = () -> {
                                                // Hide the banner once the feed is authorised.
                                                if (App.getAuth().isAuthorisedForFeed(paywallBannerId)) {
                                                    binding.paywallBannerContainer.setVisibility(View.GONE);
                                                    onAuthChangePaywallBanner = null;
                                                    paywallBannerId = null;
                                                }
                                            };
                                        }
                                    }
                                });
                            }
                        }
                        return "true";
                    }
                }
            }
            return "false";
        }

        @JavascriptInterface
        public String stories() {
            // Wraps the subclass's stories array in an object, e.g. a two-story array gives
            // {"stories": [..,..]}.
            return "{\"stories\": " + getStories() + "}";
        }

        @JavascriptInterface
        public String timelineInfo() {
            // Builds the themeURL JSON array by hand. The isFirst flag adds a comma before every
            // URL except the first, e.g. two CSS URLs a and b give ["a","b"], and none give [].
            StringBuilder sb = new StringBuilder();

            sb.append("[");
            boolean isFirst = true;
            for (URL url : App.getConfig().timelineCSSURLs) {
                if (!isFirst) {
                    sb.append(',');
                }
                sb.append('\"');
                sb.append(localizeURLForTimeline(url));
                sb.append('\"');
                isFirst = false;
            }
            sb.append("]");

            // debugLogs is true in debug mode or when the user log level is DEBUG or finer.
            JSONObject json = JSONUtils.parse("{\"themeURL\": " + sb + ", " +
                    "\"sourceURL\": \"" + getSourceUrl() + "\"," +
                    "\"timelineType\": \"" + getType() + "\"," +
                    "\"debugLogs\": " + (AppUtils.isDebugMode() || App.getLog().getUserLogLevel().atLeast(Log.LogLevel.DEBUG)) + "}");
            // Entries from the subclass are added after the base keys themeURL, sourceURL,
            // timelineType and debugLogs.
            Map<String, JSONObject> timelineInfo = getTimelineInfo();
            for (Map.Entry<String, JSONObject> entry : timelineInfo.entrySet()) {
                JSONUtils.put(json, entry.getKey(), entry.getValue());
            }

            return json.toString();
        }

        @JavascriptInterface
        public void timelineIsReady(String payload) {
            // A null payload is ignored, so the page stays unready and the watchdog can still show
            // the error view.
            if (payload == null)
                return;

            Activity current = getActivity();
            if (current == null)
                return;

            // The flag is set on the main thread, which is where the watchdog, reloadWebView and
            // the lifecycle methods read and reset it.
            current.runOnUiThread(() -> {
                JSONObject json = JSONUtils.parse(payload);
                App.getLog().d("Timeline %s successfully loaded content (v %s)", getFeedId(), json.optString("version"));
                isTimelineReady = true;
                showTimeline();
            });
        }

        @Override
        @JavascriptInterface
        public void trackAnalyticsEvent(String payload) {
            if (TextUtils.isEmpty(payload))
                return;

            JSONObject json = JSONUtils.parse(payload);
            // Events that carry a "story" key go to the timeline analytics with the "/type" screen
            // name and this fragment's groups. All other events use the base bridge's handling.
            if (json.has("story")) {
                App.getAnalytics().trackSendTimelineAnalyticsEvent(getScreenName(), payload, getAnalyticsTabGroup(), getAnalyticsFilterGroup());
            } else {
                super.trackAnalyticsEvent(payload);
            }
        }

        @JavascriptInterface
        public void viewArticle(final String story) {
            if (story == null)
                return;

            final Story storyObj = new Story(story);
            Activity current = getActivity();
            if (current == null)
                return;

            // The paywall dialog opens only for a locked story that has no URL; a locked story
            // with a URL opens in ContentGroupFragment like any other.
            if (App.getPaywallManager().isLocked(storyObj) && TextUtils.isEmpty(storyObj.getUrl())) {
                current.runOnUiThread(() -> PaywallDialogFragment.start(current, storyObj, getAnalyticsTabGroup(), getAnalyticsFilterGroup()));
            } else {
                current.runOnUiThread(() -> ContentGroupFragment.start(
                        current,
                        getScreenName(),
                        getFeedId(),
                        getFeedReference(),
                        story,
                        getRetainCarouselState()));
            }
        }

    }

    /**
     * Milliseconds that the watchdog waits after the first onPageFinished of a load, i.e. 10
     * seconds.
     */
    private static final int timelineGuardTimeout = 10_000;

    protected FragmentTimelineBinding binding;
    private AppBroadcastReceiver broadcastReceiver;
    private LoadingMaskHelper loadingMaskHelper;
    private LoadingErrorViewHelper errorViewHelper = null;
    /**
     * Runs on the main looper; its callbacks are cleared on every reload and in onUnbindView.
     */
    protected Handler watchDogHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the first onPageFinished of each load; reloadWebView resets it.
     */
    protected boolean isPageReady = false;
    /**
     * Set only when the page calls timelineIsReady; reloadWebView resets it, and the watchdog,
     * error, pause and text-size paths check it.
     */
    protected boolean isTimelineReady = false;
    /**
     * Filled in onCreate before the receiver is registered, so the receiver gets the complete map.
     */
    protected HashMap<AppBroadcastReceiver.Action, IRunnableWith<Bundle>> broadcastReceiverActions = new HashMap<>();
    final String PAYWALL_BANNER_TAG = "com.altero.pugpigbolt.ui.fragment.TimelineFragment.PAYWALL_BANNER_TAG";
    /**
     * Set by the bridge when a banner is shown and run by the auth listener; when null, an auth
     * change does nothing to the banner.
     */
    Runnable onAuthChangePaywallBanner = null;
    private String paywallBannerId = null;

    /**
     * A type of "home" gives "/home".
     */
    private String getScreenName() {
        return "/" + getType();
    }

    abstract String getFeedId();
    abstract FeedReference getFeedReference();
    abstract String getTitle();
    abstract protected Map<String, JSONObject> getTimelineInfo();
    protected abstract String getType();
    protected abstract boolean getRetainCarouselState();
    protected abstract URLRewriter getUrlRewriter();
    protected abstract JSONArray getStories();
    protected abstract String getAnalyticsTabGroup();
    protected abstract String getAnalyticsScreenName();
    protected abstract String getAnalyticsFilterGroup();


    /**
     * The bridge and the client are installed before reloadWebView loads the page, so the page can
     * see the bridge from its first script. The method does nothing once the view is unbound.
     */
    private void initTimeline() {
        if (binding == null)
            return;

        WebViewHelper.configureWebView(getActivity(), binding.webview, getTitle(), false);
        binding.webview.addJavascriptInterface(getTimelineBridge(), "pugpigBridgeService");
        // Every vertical scroll is passed to the timelineDidScrollY hook with the old and new
        // offsets.
        binding.webview.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> timelineDidScrollY(scrollY, oldScrollY));
        binding.webview.setAttachedSwipeRefreshLayout(binding.swipeRefresh);
        binding.webview.setWebViewClient(new WebViewHelperClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Font size is injected both at first paint and at onPageFinished.
                WebViewHelper.injectFontSize(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewHelper.injectFontSize(view, url);
                // isPageReady makes sure the watchdog starts only once per load, even if
                // onPageFinished is called again. This includes the about:blank that showError
                // loads.
                if (!isPageReady) {
                    isPageReady = true;
                    if (!isTimelineReady) {
                        // Timeline still hidden: start a watchdog that shows the
                        // error view if the timeline never reports ready.
                        watchDogHandler.postDelayed(() -> {
                            if (!isTimelineReady) {
                                App.getLog().d("Timeline %s failed to load content (watchdog) - should reset timelines?", getFeedId());
                                showError();
                            }
                        }, timelineGuardTimeout);
                    }
                }
            }

            @Override
            public void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onWebViewReceivedError(view, errorCode, description, failingUrl);

                App.getLog().i("Timeline load error %d %s / %s", errorCode, description, failingUrl);
                String currentUrl = view.getUrl();
                // Only an error for the URL the web view is showing counts, and only before the
                // timeline is ready; errors for other resources are just logged.
                if (!isTimelineReady && currentUrl != null && currentUrl.equals(failingUrl))
                    showError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String tabGroup = getAnalyticsTabGroup();
                String filterGroup = getAnalyticsFilterGroup();
                // Link handling goes to the shared helper, with a deep-link source carrying this
                // timeline's type and analytics groups.
                return standardShouldOverrideUrlLoading(getActivity(), view, request, new App.DeepLinkSource(getType(), null, tabGroup, filterGroup));
            }
        });

        reloadWebView();
    }

    private String localizeURLForTimeline(URL url) {
        // Passes the URL's external form through the subclass rewriter's noxyURL.
        return getUrlRewriter().noxyURL(url.toExternalForm());
    }

    private void updateTimelineReadStories() {
        if (binding == null)
            return;

        // Runs the bridge update script for "readStories" so the page refreshes its read markers;
        // the script result is ignored.
        binding.webview.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor("readStories"), null);
    }

    private void updateTimelineSavedStories() {
        if (binding == null)
            return;

        binding.webview.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor("savedStories"), null);
    }

    public int getScrollYPosition() {
        // Returns -1 while no view is bound.
        return binding != null ? binding.webview.getScrollY() : -1;
    }

    /**
     * A feed id of "abc" gives sourceURL("/t/abc"). An empty id gives "", which timelineInfo then
     * sends as sourceURL.
     */
    protected String getSourceUrl() {
        String feedId = getFeedId();
        if (!TextUtils.isEmpty(feedId)) {
            return getUrlRewriter().sourceURL(String.format("/t/%s", feedId));
        }
        return "";
    }

    protected TimelineBridge getTimelineBridge() {
        // A new bridge is created on each call, with this fragment's analytics groups set on it.
        TimelineBridge bridge = new TimelineBridge();
        bridge.setAnalyticsProperties(getAnalyticsTabGroup(), getAnalyticsFilterGroup());
        return bridge;
    }

    /**
     * The error helper and loading mask must exist before initTimeline, because reloadWebView
     * hides the error and shows the mask.
     */
    protected void onBindView(LayoutInflater inflater, ViewGroup container) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_timeline, container, false);

        errorViewHelper = new LoadingErrorViewHelper(
                binding.timelineError,
                StringUtils.getLocalisableString(R.string.timeline_loading_error_title),
                StringUtils.getLocalisableString(R.string.timeline_loading_error_retry)
        );
        errorViewHelper.retryButton.setOnClickListener(v -> onRetryButtonClicked());

        loadingMaskHelper = new LoadingMaskHelper(binding.loadingMask, App.getTheme().getTimeline_backgroundColour());
        loadingMaskHelper.show();

        initTimeline();

        // The listener is keyed by this fragment's hashCode, and onUnbindView removes it with the
        // same key. On each auth change it pushes both authorisation updates to the page and then
        // gives the paywall banner a chance to hide.
        App.getAuth().addOnAuthChanged(this.hashCode(), authStatus -> {
            binding.webview.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor("authorisationStatus"), null);
            binding.webview.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor("issueAuthorisationStatus"), null);
            if (onAuthChangePaywallBanner != null) {
                onAuthChangePaywallBanner.run();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver lives from onCreate to onDestroy and can outlive no view, so the handlers
        // that use binding check for null first.
        broadcastReceiverActions.put(AppBroadcastReceiver.Action.StoryMarkedRead, (intent) -> updateTimelineReadStories());
        broadcastReceiverActions.put(AppBroadcastReceiver.Action.SavedTimelineUpdated, (intent) -> updateTimelineSavedStories());
        broadcastReceiverActions.put(AppBroadcastReceiver.Action.TextSizeChanged, (intent) -> {
            // Font size is applied only to a timeline that has reported ready; earlier loads get
            // it from the client's page callbacks.
            if (isTimelineReady && binding != null) {
                WebViewHelper.injectFontSize(binding.webview, binding.webview.getUrl());
            }
        });
        broadcastReceiverActions.put(AppBroadcastReceiver.Action.KeyStoreWritten, (intent) -> {
            if (binding != null)
                PugpigBridgeService.postKeystoreUpdate(binding.webview, intent.getString("Key"));
        });

        // Registered with the application context and unregistered in onDestroy.
        broadcastReceiver = AppBroadcastReceiver.register(App.getContext(), broadcastReceiverActions);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding survives onDestroyView, so if the fragment returns from the back stack, the same
        // WebView and its loaded timeline are reused rather than rebuilt.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_timeline, container, false);
            onBindView(inflater, container);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // The view and its WebView are torn down before the broadcast receiver is removed.
        onUnbindView();

        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
            broadcastReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The WebView is paused and then resumed at once, so a ready timeline is left running
        // while the fragment is paused.
        if (isTimelineReady && binding != null) {
            binding.webview.onPause();
            binding.webview.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The analytics screen is reported on every resume, not only the first.
        App.getAnalytics().setScreen(getActivity(), getAnalyticsScreenName(), getFeedReference(), getFeedId(), null, getAnalyticsTabGroup(), getAnalyticsFilterGroup());
    }

    protected void onRetryButtonClicked() {
        if (binding != null) {
            // The current load is stopped before reloadWebView starts a new one.
            binding.webview.stopLoading();
            reloadWebView();
        }
    }

    protected void onUnbindView() {
        if (loadingMaskHelper != null) {
            loadingMaskHelper.destroy();
            loadingMaskHelper = null;
        }

        if (binding != null) {
            // remove the webview from the view hierarchy before destroying it
            ViewParent parent = binding.webview.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(binding.webview);
            }
            // binding becomes null at the end of this method, which turns later calls to the other
            // methods into no-ops.
            binding.webview.destroy();
        }

        // Drops any pending watchdog so it cannot call showError after teardown.
        watchDogHandler.removeCallbacksAndMessages(null);

        // Uses the same hashCode key as the registration in onBindView.
        App.getAuth().removeOnAuthChanged(this.hashCode());

        errorViewHelper = null;
        binding = null;
    }

    protected void reloadWebView() {
        if (binding == null)
            return;

        // Both flags are reset and the old watchdog cleared, so the next onPageFinished starts a
        // fresh 10-second watchdog for this load.
        isPageReady = false;
        isTimelineReady = false;
        watchDogHandler.removeCallbacksAndMessages(null);

        if (errorViewHelper != null)
            errorViewHelper.hide();

        if (loadingMaskHelper != null)
            loadingMaskHelper.show();

        URLRewriter urlRewriter = getUrlRewriter();
        // The timeline HTML URL from App is passed through the subclass's rewriter before it is
        // loaded.
        String url = urlRewriter.noxyURL(App.getBoltTimelineHtmlUrl());
        binding.webview.loadBoltUrl(url);
    }

    public void scrollToTop() {
        if (binding != null)
            binding.webview.scrollTo(0, 0);
    }

    protected void showError() {
        // If the error view is already showing, the call returns here. So when a load error and
        // the watchdog both fire, the error is displayed once.
        if (binding == null || errorViewHelper == null || errorViewHelper.isVisible())
            return;

        if (loadingMaskHelper != null)
            loadingMaskHelper.hide();

        // When the device is connected, the message is the ready-timeout text; when it is offline,
        // it is the not-online text.
        errorViewHelper.displayError(
                StringUtils.getLocalisableString(
                        App.getDevice().isConnected() ? R.string.timeline_loading_error_readytimeout : R.string.not_online_message
                ),
                true
        );

        binding.webview.stopLoading();
        // The failed page is replaced with about:blank. Its onPageFinished does not restart the
        // watchdog once isPageReady is set.
        binding.webview.loadUrl("about:blank");
    }

    protected void showTimeline() {
        // The WebView already sits under the mask, so hiding the mask is all that showing the
        // timeline takes.
        if (loadingMaskHelper != null)
            loadingMaskHelper.hide();
    }

    protected void timelineDidScrollY(int scrollY, int oldScrollY) {
        // Subclasses can override
    }

    protected void updateTimeline(String updateAction) {
        if (binding == null)
            return;

        String script;
        // A null action sends a plain "stories" update. Any other action is quoted into an options
        // object, e.g. "refresh" gives { 'updateAction': "refresh" }.
        if (updateAction == null) {
            script = PugpigBridgeService.getUpdateScriptFor("stories");
        } else {
            script = PugpigBridgeService.getUpdateScriptFor("stories", "{ 'updateAction': " + JSONObject.quote(updateAction) + " }");
        }

        binding.webview.evaluateJavascript(script, null);
    }
}
