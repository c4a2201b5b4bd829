package com.altero.pugpigbolt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.ui.fragment.ContentGroupFragment;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.ui.tabs.TabFragment;
import com.altero.pugpigbolt.util.UriUtils;
import com.altero.pugpigbolt.viewmodel.OnboardingFlowViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A link on the live domain tapped outside the app: UrlActivity starts the launcher, which once the
 * first-open steps are done hands it to App.handleDeepLink, which starts the tab container with it.
 * The container stops at its signature check here, so what it then does with a story page (opens
 * the content pager, which looks the page up on the stand-in) and with an outside link (a browser
 * tab) is run behind the check; its tab links are TabDeepLinksTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    private static final Uri EDITION_LINK = Uri.parse("https://localhost:8443/d/id-weekly-2024-11-25");
    private static final Uri STORY_LINK = Uri.parse("https://localhost:8443/editions/news-europe/eu-2.html");
    private static final Uri OUTSIDE_LINK = Uri.parse("https://example.org/news");

    /** Starts the launcher as UrlActivity's intent does, and takes it through the first-open steps as their screens report. */
    public static Intent launcherStarts(Intent launch) {
        // setup takes the launcher through create, start and resume with the link's intent.
        final ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        final OnboardingFlowViewModel flow = new ViewModelProvider(launcher.get()).get(OnboardingFlowViewModel.class);
        // Each pass marks the current step done and runs the main looper so the flow can move on.
        // A step that never advances keeps this loop going.
        while (flow.getState().getValue() != OnboardingFlowViewModel.State.Complete) {
            flow.setComplete(flow.getState().getValue());
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once it has handed off, the launcher finishes itself.
        assertTrue(launcher.get().isFinishing());
        return shadowOf(launcher.get()).getNextStartedActivity();
    }

    @Test
    public void aLinkReachesTheContainerWhichOpensTheStoryItNamesOrABrowserTab() throws Exception {
        Boot.app();
        // The first-open flag is app-wide and persisted, so its value is kept for the finally
        // block.
        final boolean onboardedBefore = UserDefaults.settings.getBoolean("BoltOnboardingCompleted", false);
        try {
            final Activity urlActivity = Robolectric.buildActivity(UrlActivity.class,
                    new Intent(Intent.ACTION_VIEW, EDITION_LINK)).setup().get();
            // UrlActivity only forwards the link, unchanged, to the launcher and finishes.
            final Intent launch = shadowOf(urlActivity).getNextStartedActivity();
            assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
            assertEquals(EDITION_LINK, launch.getData());
            assertTrue(urlActivity.isFinishing());

            final Intent container = launcherStarts(launch);
            assertEquals(TabContainerActivity.class.getName(), container.getComponent().getClassName());
            assertEquals(EDITION_LINK, container.getData());
            // The source extra tells the container that the link came from outside the app.
            final App.DeepLinkSource source = container.getParcelableExtra("com.altero.pugpigbolt.navigation.EXTRA_DEEP_LINK_SOURCE");
            assertEquals("DeepLink", source.name);

            // Opened from the icon, with no link: the container starts as it is.
            final Intent plain = launcherStarts(new Intent(Intent.ACTION_MAIN));
            assertEquals(TabContainerActivity.class.getName(), plain.getComponent().getClassName());
            assertNull(plain.getData());
        } finally {
            // Leaves the first-open steps as it found them, for the tests that follow.
            if (!onboardedBefore) {
                // The key is removed rather than set to false, so the default applies again.
                UserDefaults.settings.edit().remove("BoltOnboardingCompleted").apply();
            }
        }

        // A story page of the live domain opens in the content pager on the selected tab's stack,
        // which looks the page up and pages through the edition that lists it.
        final BoltConfig config = App.getConfig();
        // A link that is not internal, or is forced outside, would leave the app rather than reach
        // the content pager.
        assertTrue(config.shouldOpenInternally(STORY_LINK) && !config.isForcedExternalUrl(STORY_LINK.toString()));
        final TabFragment tab = Boot.hostTab("news");
        tab.getNavController().navigate(NavGraphDirections.actionGlobalContentGroup().setUrl(STORY_LINK.toString()));
        // The navigation runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment screen = tab.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(screen instanceof ContentGroupFragment);
        final ViewPager2 pager = screen.requireView().findViewById(R.id.viewpager);
        // The web view appears only after the page has been found, so the test waits for it for up
        // to 20 seconds.
        Boot.waitFor(20, () -> screen.requireView().findViewById(R.id.webview) != null);
        final WebView page = screen.requireView().findViewById(R.id.webview);
        // The web view loads the proxy URL, never the live one.
        assertEquals(App.getURLWriter().noxyURL(STORY_LINK.toString()), shadowOf(page).getLastLoadedUrl());
        // The shadow web view loads nothing, so the page start is reported by hand. That report is
        // what makes the pager look up the edition.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        // The edition lists two pages, and the linked story is the second, at index 1.
        Boot.waitFor(20, () -> pager.getAdapter().getItemCount() == 2);
        assertEquals(1, pager.getCurrentItem());

        // Other sites, and files the config sends outside (PDFs), leave the app: a web page for a
        // browser tab, in the browser that offers one.
        assertFalse(config.shouldOpenInternally(OUTSIDE_LINK));
        assertTrue(config.isForcedExternalUrl("https://localhost:8443/editions/weekly-2024-11-18/w1-cover.pdf"));
        final ShadowPackageManager packages = shadowOf(App.getContext().getPackageManager());
        // A browser is registered with a browsable https filter so that a view intent resolves to
        // it.
        final ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        packages.addActivityIfNotPresent(browser);
        final IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        final ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
        packages.addServiceIfNotPresent(tabs);
        // A service answering the custom tabs connection action makes this browser the one that
        // offers tabs.
        packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        UriUtils.launchCustomTabActivityUri(tab.requireActivity(), OUTSIDE_LINK);
        final Intent browserTab = shadowOf(tab.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browserTab.getAction());
        assertEquals(OUTSIDE_LINK, browserTab.getData());
        // The intent is pinned to that browser, and the session extra marks it as a custom tab
        // intent.
        assertEquals("org.example.browser", browserTab.getPackage());
        assertTrue(browserTab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
