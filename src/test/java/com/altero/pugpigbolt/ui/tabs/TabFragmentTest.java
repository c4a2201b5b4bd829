/*
 * Hosts a TabFragment for the "about" tab inside a bare FragmentActivity under Robolectric, then
 * inspects the NavController it exposes. hostWithTab builds the activity, applies the app theme,
 * and adds the fragment synchronously. tabNavController finds the fragment again by its tag. The
 * tests check where the tab starts with and without forwarded tab arguments, and that its back
 * stack survives recreation of the activity.
 */
package com.altero.pugpigbolt.ui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.fragment.WebViewFragment;
import com.altero.pugpigbolt.ui.fragment.WebViewFragmentArgs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A tab's NavHost, hosted as the tab container hosts it (the container itself stops at its
 * signature check here), on the stock config's web tab "about".
 */
@RunWith(RobolectricTestRunner.class)
public class TabFragmentTest {

    @Before
    public void boot() {
        Boot.app();
    }

    private static ActivityController<FragmentActivity> hostWithTab(Bundle tabArgs) {
        final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup() so that the activity is created with it.
        host.get().setTheme(R.style.Theme_BoltMaterialComponents);
        host.setup();
        final TabFragment tab = new TabFragment();
        // With null tabArgs the tab starts at the default screen for its type; a bundle instead
        // gives the arguments for the first destination.
        tab.setArguments(new TabFragmentArgs.Builder("about").setTabArgs(tabArgs).build().toBundle());
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, tab, "about")
                .commitNow();
        return host;
    }

    private static NavController tabNavController(ActivityController<FragmentActivity> host) {
        // The fragment is looked up by tag on every call rather than kept, because after
        // recreate() the manager holds a new instance.
        return ((TabFragment) host.get().getSupportFragmentManager().findFragmentByTag("about")).getNavController();
    }

    @Test
    public void aTabStartsAtItsTypesScreenOrAtTheLinkedOne() {
        final NavController plain = tabNavController(hostWithTab(null));
        assertEquals(R.id.web_view_fragment, plain.getCurrentDestination().getId());
        assertEquals("about", WebViewFragmentArgs.fromBundle(plain.getCurrentBackStackEntry().getArguments()).getName());

        // The arguments of a deep-link direction are forwarded unchanged as tabArgs, so the tab
        // opens at that destination with the query added to its URL.
        final Bundle linked = WebViewFragment.direction(App.getConfig().tab("about"), "section=2", true).getArguments();
        final NavController deepLinked = tabNavController(hostWithTab(linked));
        assertTrue(WebViewFragmentArgs.fromBundle(deepLinked.getCurrentBackStackEntry().getArguments()).getUrl().endsWith("?section=2"));
    }

    @Test
    public void aRecreatedTabGetsItsStackBack() {
        final ActivityController<FragmentActivity> host = hostWithTab(null);
        final NavController before = tabNavController(host);
        // A second web view is pushed so that there is a previous entry; without it the back-stack
        // check after recreation would prove nothing.
        before.navigate(NavGraphDirections.actionGlobalWebView("about", "file:///android_asset/bundle/en-gb/privacy.html", false));
        assertNotNull(before.getPreviousBackStackEntry());

        // recreate() tears down and rebuilds the activity, restoring fragments from saved state,
        // so the NavController read next is a new object.
        host.recreate();

        final NavController after = tabNavController(host);
        assertEquals("file:///android_asset/bundle/en-gb/privacy.html",
                WebViewFragmentArgs.fromBundle(after.getCurrentBackStackEntry().getArguments()).getUrl());
        assertNotNull(after.getPreviousBackStackEntry());
    }
}
