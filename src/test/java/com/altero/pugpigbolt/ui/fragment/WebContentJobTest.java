package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * The stock config's custom_webview tab "about", whose page is bundled (custom_tab_about_url is
 * "about.html", beside the bundle's strings.xml), and a web page opened on the tab's stack with
 * actionGlobalWebContent, as the settings and sign-in screens open theirs. The web view runs
 * nothing here, so the test plays the page-load callbacks a WebView would make.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContentJobTest {

    private static Fragment shownScreen(TabFragment tab) {
        // Idling lets the pending navigation commit before the primary fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return tab.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String toolbarTitle(Fragment screen) {
        return String.valueOf(((Toolbar) screen.requireView().findViewById(R.id.toolbar)).getTitle());
    }

    /** A main-frame load failure, as the WebView reports one for a page it cannot reach. */
    private static void failToLoad(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().onReceivedError(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, new WebResourceError() {
            // -2 is WebViewClient.ERROR_HOST_LOOKUP, the code a WebView gives with this
            // description.
            @Override public int getErrorCode() { return -2; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
    }

    @Test
    public void theWebTabShowsItsBundledPageAndWebContentOpensOnAUrl() throws Exception {
        Boot.app();
        final TabFragment tab = Boot.hostTab("about");

        // The tab loads its bundled page, with the bridge, and shows it once loaded.
        final Fragment tabScreen = shownScreen(tab);
        assertTrue(tabScreen instanceof WebViewFragment);
        assertEquals("About", toolbarTitle(tabScreen));
        final WebView tabWebView = tabScreen.requireView().findViewById(R.id.webview);
        final ShadowWebView tabPage = shadowOf(tabWebView);
        assertEquals("file:///android_asset/bundle/en-gb/about.html", tabPage.getLastLoadedUrl());
        try (InputStream page = App.getContext().getAssets().open("bundle/en-gb/about.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("About Reader"));
        }
        assertNotNull(tabPage.getJavascriptInterface("pugpigBridgeService"));
        // The progress view shows until the page's load callbacks arrive.
        assertEquals(View.VISIBLE, tabScreen.requireView().findViewById(R.id.webviewprogress).getVisibility());
        // Commit-visible, then finished, in the order a WebView calls them.
        tabPage.getWebViewClient().onPageCommitVisible(tabWebView, tabPage.getLastLoadedUrl());
        tabPage.getWebViewClient().onPageFinished(tabWebView, tabPage.getLastLoadedUrl());
        assertEquals(View.VISIBLE, tabWebView.getVisibility());
        assertEquals(View.GONE, tabScreen.requireView().findViewById(R.id.webviewprogress).getVisibility());

        // Web content on a page of the live domain, under its own title.
        tab.getNavController().navigate(NavGraphDirections.actionGlobalWebContent("https://localhost:8443/pages/help.html", "Settings").setTitle("Help"));
        final Fragment content = shownScreen(tab);
        assertTrue(content instanceof WebContentFragment);
        assertEquals("Help", toolbarTitle(content));
        final WebView contentWebView = content.requireView().findViewById(R.id.webview);
        assertEquals("https://localhost:8443/pages/help.html", shadowOf(contentWebView).getLastLoadedUrl());
        assertNotNull(shadowOf(contentWebView).getJavascriptInterface("pugpigBridgeService"));

        // A page that cannot be reached shows the error with a retry, which loads it again.
        final View error = content.requireView().findViewById(R.id.web_content_error);
        failToLoad(contentWebView, "https://localhost:8443/pages/help.html");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ((TextView) error.findViewById(R.id.loading_error_description)).getText().toString());
        error.findViewById(R.id.loading_error_retry).performClick();
        // Retry reloads the current page exactly once rather than loading a new URL.
        assertEquals(1, shadowOf(contentWebView).getReloadInvocations());
        // The reloaded page becoming visible is what hides the error.
        shadowOf(contentWebView).getWebViewClient().onPageCommitVisible(contentWebView, "https://localhost:8443/pages/help.html?retry");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, error.getVisibility());
    }
}
