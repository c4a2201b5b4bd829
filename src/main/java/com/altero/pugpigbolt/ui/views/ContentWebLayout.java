/*
 * Hosts one story's web content in a BoltWebView and implements ContentView, so the owning content
 * fragment drives it through calls such as setDelegate, setStory, setContentUrl, onPause, onResume
 * and onDestroy. setDelegate has to come before setContentUrl, because setContentUrl reads the
 * delegate to configure the web view. After inflation, a custom WebViewClient chooses whether each
 * link stays in the web view, is routed through the content group or is launched elsewhere. The
 * first page start or finish installs scroll listeners that show or hide the app bar and record
 * how far down the page the reader got. That depth is reported on destroy, and a JavaScript bridge
 * lets the page play audio, open galleries and read the paywall state.
 */
package com.altero.pugpigbolt.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.FragmentKt;

import com.google.android.material.appbar.AppBarLayout;
import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigaudio.util.AudioUtil;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.fragment.ContentGroupFragment;
import com.altero.pugpigbolt.ui.fragment.ImageGalleryFragment;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.ui.util.LoadingMaskHelper;
import com.altero.pugpigbolt.ui.webview.BoltWebView;
import com.altero.pugpigbolt.ui.webview.PugpigBridgeService;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.ui.webview.WebViewHelperClient;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.UriUtils;
import com.altero.pugpigbolt.viewmodel.ScrollPosition;

import java.time.Instant;

import org.json.JSONObject;

/**
 * State is shared between the web view client, the scroll listeners and the bridge; most of it is
 * only meaningful after setContentUrl and showContent have run.
 */
public class ContentWebLayout extends ConstraintLayout implements ContentView {

    /**
     * Null until setContentUrl; it is the key for saved scroll positions and the first fallback
     * URL when a main-frame load fails.
     */
    private String url;
    /**
     * Set once by showContent; it keeps listener setup from repeating and gates pause and resume
     * in onVisibilityChanged.
     */
    private boolean hasShownContents;
    private ContentViewDelegate delegate;
    /**
     * Stays false until the first scroll change, so app bar offsets seen before the reader scrolls
     * do not resize this layout.
     */
    private boolean hasScrolled = false;
    /**
     * Deepest visible bottom edge seen so far, including a margin; divided by lastContentHeight in
     * trackScrollDepthEvent to get a percentage.
     */
    private float maxScrollOffset = 0;
    private float lastContentHeight = 0;
    private boolean isResourceIntensive = false;
    /**
     * Null is reported to the page as "none" by the bridge's paywallState.
     */
    private BoltConfig.Paywall.PaywallType paywallState = null;

    private BoltWebView webView;

    private Story story; // The story being displayed

    public ContentWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout has to contain R.id.webview; every later call uses this field
        // without a null check except onDestroy and the touch-area bridge methods.
        this.webView = findViewById(R.id.webview);
        this.webView.setWebViewClient(new ContentWebViewClient());

        if (App.getAdProvider() != null) {
            App.getAdProvider().registerWebAdView(this.webView);
        }

        // Forwards each keystore write to the page; the registration is released in onDestroy.
        this.broadcastReceiver = AppBroadcastReceiver.register(App.getContext(), AppBroadcastReceiver.Action.KeyStoreWritten, b -> {
            String key = b.getString("Key");
            PugpigBridgeService.postKeystoreUpdate(webView, key);
        });
    }

    /**
     * Remembers the last main-frame URL that failed and the current redirect target, so errors can
     * be matched to the main page and a failing URL is not retried at once.
     */
    private class ContentWebViewClient extends WebViewHelperClient {

        private String currentlyFailingUrl;
        private String currentlyRedirectTargetUrl;

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            // Inject font size to ensure it is only done once the content is loaded.
            WebViewHelper.injectFontSize(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            WebViewHelper.injectFontSize(view, url);

            // showContent runs from both onPageStarted and onPageFinished; its hasShownContents
            // flag makes the second call a no-op.
            showContent(); // It might be early than onPageCommitVisible.
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)  {
            super.onPageStarted(view, url, favicon);
            showContent(); // Show the content as soon as the page starts loading.
        }

        @Override
        public void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onWebViewReceivedError(view, errorCode, description, failingUrl);
            App.getLog().i("Content load error %d %s / %s", errorCode, description, failingUrl);

            String currentUrl = view.getUrl();
            // Only errors for the page itself or for the current redirect target are acted on;
            // errors for subresources are just logged.
            if ((currentUrl != null && currentUrl.equals(failingUrl)) || (currentlyRedirectTargetUrl != null && currentlyRedirectTargetUrl.equals(failingUrl))) {
                currentlyFailingUrl = failingUrl;

                // Fallback order: the URL given to setContentUrl, then the web view's original
                // URL, then its current URL.
                String fallbackUrl = url != null ? url : view.getOriginalUrl();
                if (fallbackUrl == null) {
                    fallbackUrl = currentUrl;
                }

                // Integer division picks out codes of 400 and above, e.g. 404 / 100 = 4 and 503 /
                // 100 = 5, while 302 / 100 = 3 and a negative code such as -2 / 100 = 0 are
                // skipped.
                if (errorCode / 100 >= 4) {
                    Uri uri = Uri.parse(fallbackUrl);
                    String host = uri.getHost();
                    if (App.getConfig().aliasDomains.contains(host)) {
                        android.content.Context context = delegate.contentGroupFragment().getContext();

                        if (context != null) {
                            // The content screen is popped before the custom tab opens, so going
                            // back from the tab does not land on the failed page.
                            FragmentKt.findNavController(delegate.contentGroupFragment()).popBackStack();  // Back out of the content view
                            UriUtils.launchCustomTabActivityUri(context, uri);
                        }
                    }
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            boolean handled = false;

            // Sub-frame requests are never intercepted; returning false lets the web view load
            // them itself.
            if (request.isForMainFrame()) {
                if (request.isRedirect()) {
                    // Recorded so that onWebViewReceivedError treats a failure of this redirect
                    // target as a failure of the main page.
                    currentlyRedirectTargetUrl = request.getUrl().toString();

                    // Only redirects to internal non-content URLs are taken over; any other
                    // redirect continues inside the web view.
                    if (delegate != null && App.isInternalNonContent(Uri.parse(currentlyRedirectTargetUrl))) {
                        FragmentActivity activity = delegate.contentGroupFragment().getActivity();
                        if (activity != null) {
                            handled = launchUrl(activity, view, currentlyRedirectTargetUrl, new App.DeepLinkSource("ArticleView", story));
                        }
                    }
                }
                else {
                    currentlyRedirectTargetUrl = null;

                    String url = request.getUrl().toString();

                    // Don't retry a URL that just failed to load.
                    if (delegate != null && !url.equals(currentlyFailingUrl)) {

                        // Try navigating via bolt to content view controller.
                        handled = delegate.contentGroupFragment().navigateToUrl(url);

                        if (!handled) {
                            FragmentActivity activity = delegate.contentGroupFragment().getActivity();
                            if (activity != null) {
                                // Otherwise try launching the URL
                                handled = launchUrl(activity, view, url, new App.DeepLinkSource("ArticleView", story));
                            }
                        }
                    }
                }

                // Cleared after every main-frame decision, so a failed URL is skipped only once:
                // on the first navigation after the failure.
                currentlyFailingUrl = null;
            }

            return handled;
        }

    }

    /**
     * Adds the configured query parameters first and then applies configured redirects to the
     * result; does nothing until a URL has been set.
     */
    private void loadUrl() {
        if (url != null) {
            String injectedURL = WebViewHelper.injectConfigQueryParamsForUrl(url);
            String mappedUrl = App.getConfig().applyRedirects(injectedURL);
            webView.loadBoltUrl(mappedUrl);
        }
    }

    /**
     * Returns 0 when the content group fragment or its app bar is missing; the delegate itself
     * must be set.
     */
    private int getAppbarHeight() {
        int height = 0;
        ContentGroupFragment parentFragment = delegate.contentGroupFragment();
        if (parentFragment != null) {
            AppBarLayout appBarLayout = parentFragment.getAppbarLayout();
            if (appBarLayout != null) {
                height = appBarLayout.getHeight();
            }
        }

        return height;
    }

    /**
     * Scroll events before this time are ignored for app bar toggling; each toggle pushes it
     * idleDelay (500 ms) into the future.
     */
    private long eventTimestamp;
    private final long idleDelay = 500; // Don't trigger things if we used a gesture within this delay
    /**
     * -1 means no bottom overscroll has been recorded.
     */
    private int overScrollY = -1;

    /**
     * Records whether onPause paused the web view because the whole app left the foreground, so
     * that onResume resumes it only in that case.
     */
    boolean isInBackground = false;
    private AppBroadcastReceiver broadcastReceiver;

    @Override
    public void onAppBarOffsetChanged (int verticalOffset) {
        if (!hasScrolled) {
            return;
        }

        final ContentGroupFragment fragment = delegate.contentGroupFragment();

        // A fully collapsed app bar (offset equal to minus its height) sets this layout's height
        // to 0, and a fully expanded one (offset 0) restores MATCH_PARENT; offsets in between
        // leave the height as it is.
        if (fragment.getAppbarLayout() != null && verticalOffset == -fragment.getAppbarLayout().getHeight()) {
            getLayoutParams().height = 0;
        } else if (verticalOffset == 0) {
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onDestroy() {

        // Scroll depth is reported before the web view is destroyed, while the tracked offsets
        // still hold.
        trackScrollDepthEvent();

        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
            broadcastReceiver = null;
        }

        if (webView != null) {
            // The listener is cleared and the view is detached before destroy, so no overscroll
            // callback reaches this layout afterwards.
            webView.setOnOverScrolledListener(null);

            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(webView);
            }

            webView.destroy();
        }
    }

    @Override
    public void onAuthChanged() {
        if (webView != null) {
            // Notify the page that the authorisation status has changed
            webView.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor("authorisationStatus"), null);
            webView.evaluateJavascript(PugpigBridgeService.getUpdateScriptFor("issueAuthorisationStatus"), null);
        }
    }

    @Override
    public void onPause() {
        // A null foreground activity means the app itself went to the background, not just this
        // page.
        isInBackground = App.foregroundActivity() == null;

        if (isResourceIntensive) {
            // Free resources while paused for resource intensive content
            if (delegate != null) {
                // The loading mask covers the blank page until onResume reloads the content.
                LoadingMaskHelper loaderHelper = delegate.contentFragment().getLoadingMaskHelper();
                if (loaderHelper != null) {
                    loaderHelper.show();
                }
            }
            webView.loadUrl("about:blank"); // Frees memory and stops further browser activity while paused. Navigation state is lost.
        }
        else if (isInBackground) {
            // Only pause the web view when the app goes to the background
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        // Resource intensive content was blanked in onPause, so it is reloaded from the stored URL
        // rather than resumed.
        if (isResourceIntensive) {
            loadUrl();
        }
        else if (isInBackground) {
            webView.onResume();
        }
        isInBackground = false;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Before content has shown, visibility changes are ignored; resource intensive content is
        // handled only by onPause and onResume.
        if (!isResourceIntensive && hasShownContents) {
            if (isVisible) {
                webView.onResume();
            }
            else {
                webView.onPause();
            }
        }
    }

    /*
     * Scroll position management
     */
    @Override
    public void restoreScrollState() {
        String key = scrollPositionUserDefaultsKey();
        if (key != null) {
            // "{}" is parsed when no position has been stored for this URL.
            String json = UserDefaults.settings.getString(key, "{}");

            ScrollPosition scrollPosition = new ScrollPosition(json);
            if (!scrollPosition.getHasExpired()) {
                // Only the vertical position is restored, even though the horizontal one is saved
                // too.
                webView.setScrollY(scrollPosition.getY());
            }
        }
    }

    @Override
    public void persistScrollState() {
        final String key = scrollPositionUserDefaultsKey();
        if (key == null) {
            return; // No url has been set yet.
        }

        // 60*60*24*30 = 2,592,000 seconds, so a saved position expires 30 days after it was last
        // persisted.
        long thirtyDays = 60*60*24*30;

        final ScrollPosition scrollPosition = new ScrollPosition(webView.getScrollX(), webView.getScrollY(), Instant.now().plusSeconds(thirtyDays));

        SharedPreferences.Editor edit = UserDefaults.settings.edit();
        edit.putString(key, scrollPosition.getJsonString());
        edit.apply();
    }

    private String scrollPositionUserDefaultsKey() {
        // The full URL, query included, is part of the key, so URLs with different parameters keep
        // separate positions.
        return (url == null ? null : ScrollPosition.getUserDefaultsKeyPrefix() + url);
    }

    private void showContent() {
        if (!hasShownContents) {
            hasShownContents = true;

            // Enable image viewing for the web view contents after a short delay.
            postDelayed(() -> ImageGalleryFragment.enableImageViewingForWebView(webView), 1000);

            webView.setOnOverScrolledListener(new BoltWebView.OnOverScrolledListener() {
                private boolean previouslyOverScrolledTop = false;
                private boolean previouslyOverScrolledBottom = false;

                @Override
                public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                    if (delegate == null) {
                        return;
                    }

                    // A clamped Y at 0 is the top edge; a clamped Y above 0 is the bottom edge.
                    boolean isOverScrolledTop = clampedY && scrollY == 0;
                    boolean isOverScrolledBottom = clampedY && scrollY > 0;

                    if (isOverScrolledTop && previouslyOverScrolledTop) {
                        // Ignore successive overscroll touches
                        return;
                    }
                    // Repeated top overscroll events are ignored until an event that is not at the
                    // top resets this flag.
                    previouslyOverScrolledTop = isOverScrolledTop;

                    if (isOverScrolledTop) {
                        delegate.showAppbar(true);
                        // Shows the app bar and blocks velocity toggling for 500 ms, so the bounce
                        // does not hide it again right away.
                        eventTimestamp = System.currentTimeMillis() + idleDelay;
                        return;
                    }

                    if (isOverScrolledBottom && previouslyOverScrolledBottom) {
                        return;
                    }
                    previouslyOverScrolledBottom = isOverScrolledBottom;

                    if (isOverScrolledBottom) {
                        overScrollY = scrollY;
                        // Hides the app bar only when the bottom overscroll point lies further
                        // down than the app bar's height.
                        if (overScrollY > getAppbarHeight()) {
                            eventTimestamp = System.currentTimeMillis() + idleDelay;
                            delegate.showAppbar(false);
                        }
                    }
                }
            });

            webView.setOnScrollChangeListener((view, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (!hasScrolled) {
                    // Once set, onAppBarOffsetChanged starts resizing the layout.
                    hasScrolled = true;
                }

                if (delegate == null) {
                    return;
                }

                final long timestamp = System.currentTimeMillis();

                float density = App.getDevice().density();
                android.graphics.Point offset = new Point(scrollX, scrollY);
                // Scaled by display density, e.g. a content height of 2000 at density 2.5 gives
                // 5000.
                Size size = new Size((int) (webView.getWidth() * density), (int) (webView.getContentHeight() * density));

                // Depth and analytics are updated before the idle check, so every scroll counts
                // even while toggling is blocked.
                updateLastScrollPercentageBucket(offset, size);

                FragmentActivity activity = delegate.contentGroupFragment().getActivity();
                if (activity != null) {
                    App.getAnalytics().didScroll(activity, offset, size);
                }

                if (timestamp < eventTimestamp) {
                    return;
                }

                final int appbarHeight = getAppbarHeight();

                // Within one app bar height of the top the bar is never toggled by scrolling.
                if (scrollY <= appbarHeight) {
                    return;
                }

                // After a bottom overscroll, upward scrolls are ignored until they pass one app
                // bar height, e.g. overScrollY 3000, bar 150, scrollY 2900 gives 100 < 150, so
                // nothing happens.
                if (overScrollY != -1 && overScrollY - scrollY < appbarHeight) {
                    return;
                }

                long elapsedMs = timestamp - eventTimestamp;
                // The next velocity is measured from this event.
                eventTimestamp = timestamp;

                // Two events in the same millisecond would divide by zero, so 1 ms is used.
                if (elapsedMs == 0) {
                    elapsedMs = 1L;
                }

                final double pixels = Display.dpToPixels(scrollY - oldScrollY);
                // Pixels per millisecond, e.g. a converted delta of -30 over 20 ms is -1.5 and
                // shows the bar, 90 over 20 ms is 4.5 and hides it, and anything from -1 to 3
                // changes nothing.
                final double velocity = (float) pixels / elapsedMs;


                if (velocity < -1.0) {
                    delegate.showAppbar(true);
                    eventTimestamp = timestamp + idleDelay; // Reset timestamp to trigger disabling
                }
                else if (velocity > 3.0) {
                    delegate.showAppbar(false);
                    eventTimestamp = timestamp + idleDelay; // Reset timestamp to trigger disabling
                }
            });

            // Called once, on the first showContent.
            delegate.onContentReady();
        }
    }

    /**
     * Reports the highest configured bucket strictly below the reached percentage, whatever the
     * list order: with 25, 50, 75 and 60% reached, 25 is chosen, then 50 replaces it, and 75
     * fails, so 50 is sent; exactly 50% would send 25.
     */
    private void trackScrollDepthEvent() {
        if (App.getConfig().scrollDepthBuckets.isEmpty()) {
            return;
        }

        // If no scroll was ever seen, both values are 0 and float 0/0 gives NaN; every comparison
        // with NaN is false, so nothing is tracked.
        float percentage = maxScrollOffset / lastContentHeight * 100f;

        BoltConfig.ScrollDepthBucket scrollDepthBucket = null;
        for (BoltConfig.ScrollDepthBucket depthBucket : App.getConfig().scrollDepthBuckets) {
            final double lastBucketPercentage = (scrollDepthBucket == null ? 0 : scrollDepthBucket.percentage);
            if (percentage > depthBucket.percentage && depthBucket.percentage> lastBucketPercentage) {
                scrollDepthBucket = depthBucket;
            }
        }

        if (scrollDepthBucket != null) {
            App.getAnalytics().trackScrollDepth(scrollDepthBucket.label, story);
        }
    }

    private void updateLastScrollPercentageBucket(Point offset, Size contentSize) {
        int marginOfError = 15;
        // Bottom edge of the visible area plus a 15 pixel margin, e.g. offset 1000 and view height
        // 800 give 1815; the stored maximum never decreases.
        maxScrollOffset = Math.max(maxScrollOffset, offset.y + webView.getHeight() + marginOfError);
        lastContentHeight = contentSize.getHeight();
    }

    @Override
    public void setStory(Story story) {
        this.story = story;
    }

    @Override
    public void setContentUrl(String url, boolean isResourceIntensive) {
        this.url = url;

        this.isResourceIntensive = isResourceIntensive; // A resource intensive view is only loaded when resumed.

        // requireActivity throws if the content group fragment is not attached, and the delegate
        // has to be set already.
        WebViewHelper.configureWebView(delegate.contentGroupFragment().requireActivity(), webView, "Content", false);

        // The bridge is added only for URLs accepted by WebViewHelper.isBridgeSafeUrl; other pages
        // get no pugpigBridgeService object.
        if (WebViewHelper.isBridgeSafeUrl(url)) {
            webView.addJavascriptInterface(new PugpigBridgeService() {

                @Override
                public String rawBaseUrl() {
                    // Returns the source URL of the URL given to setContentUrl, as produced by
                    // App's URL writer.
                    return App.getURLWriter().sourceURL(url);
                }

                @Override
                @JavascriptInterface
                public void playAudio(String jsonData) {
                    // Ignored when the payload is empty or there is no delegate, content fragment
                    // or activity.
                    if (delegate != null && !TextUtils.isEmpty(jsonData) && delegate.contentFragment() != null && delegate.contentFragment().getActivity() != null) {
                        FragmentActivity activity = delegate.contentFragment().getActivity();

                        if (activity != null) {

                            // Make a defensive copy of the story to use for playback.
                            Story story = ContentWebLayout.this.story != null ? new Story(ContentWebLayout.this.story.getAugmentedStoryJsonObject()) : null;

                            AudioUtil.handleAudioPayload(activity, story, JSONUtils.parse(jsonData));
                        }
                    }
                }

                @Override
                @JavascriptInterface
                public void trackAnalyticsEvent(String json) {
                    // Passes the page's JSON straight to analytics together with the current
                    // story.
                    App.getAnalytics().trackSendJSONAnalyticsEvent(json, story, null, null);
                }

                @Override
                @android.webkit.JavascriptInterface
                public void openImageGallery(String id) {
                    final Fragment fragment = delegate.contentGroupFragment();
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }

                    Activity activity = delegate.contentGroupFragment().getActivity();
                    if (activity != null){
                        // JavascriptInterface methods run on a WebView background thread, so the
                        // gallery starts on the UI thread.
                        activity.runOnUiThread(() -> ImageGalleryFragment.start(activity, id, story));
                    }
                }

                @Override
                @JavascriptInterface
                public void openAudioPlayer() {
                    // Navigation is posted to the main looper for the same reason.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        FragmentKt.findNavController(delegate.contentFragment()).navigate(NavGraphDirections.actionGlobalAudioPlayer());
                    });
                }

                @android.webkit.JavascriptInterface
                public String paywallState() {
                    // Produces e.g. {"paywall":"metered"}; null or any other type gives "none".
                    JSONObject object = new JSONObject();

                    if (paywallState == BoltConfig.Paywall.PaywallType.metered) {
                        JSONUtils.put(object, "paywall", "metered");
                    }
                    else if (paywallState == BoltConfig.Paywall.PaywallType.standard) {
                        JSONUtils.put(object, "paywall", "standard");
                    }
                    else {
                        JSONUtils.put(object, "paywall", "none");
                    }

                    return object.toString();
                }

                @JavascriptInterface
                public void clearForwardTouchesWithin() {
                    if (webView != null) {
                        // Clears the areas where touches are taken from the page and handled
                        // natively.
                        webView.clearStealTouchAreas();
                    }
                }

                @JavascriptInterface
                public void forwardTouchesWithin(String jsonNodes) {
                    if (webView != null) {
                        // Adds such areas from the node list the page sends as JSON.
                        webView.addStealTouchAreasFromJson(jsonNodes);
                    }
                }
            }, "pugpigBridgeService");
        }

        if (!isResourceIntensive) {
            loadUrl(); // Resource intensive ones are loaded by onResume
        }
    }

    @Override
    public void setDelegate(ContentViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setPaywallType(BoltConfig.Paywall.PaywallType type) {
        // The page is notified only when the type really changes, not for repeated values.
        if (paywallState != type) {
            paywallState = type;
            PugpigBridgeService.postUpdate(webView, "paywallState");
        }
    }

    @Override
    public void setSpreadContentUrls(String left, String right) {
        // Web content shows one story at a time, so both spread setters reject the call.
        throw new IllegalArgumentException("Spreads not supported for web content");
    }

    @Override
    public void setSpreadStories(Story left, Story right) {
        throw new IllegalArgumentException("Spreads not supported for web content");
    }
}
