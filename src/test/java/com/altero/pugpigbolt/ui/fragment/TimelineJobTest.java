/*
 * Covers the timeline tabs through three helpers. showTab hosts a bottom tab and waits for its
 * TabLayout to gain tabs; tabTitles reads each tab's title from its custom view; showFeed selects
 * a tab by title, waits for the pager's current page fragment to have a view, checks that the page
 * loaded the timeline HTML URL and returns the bridge registered on its web view. The test reads
 * story and timeline JSON from those bridges. showTab is public so that other tests can use it to
 * load the catalog.
 */
package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.adapter.TimelinePagerAdapter;
import com.altero.pugpigbolt.ui.tabs.TabFragment;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The timeline job: the stock config's "news" tab pages through the catalog editions of its group,
 * and each page's web timeline gets its edition's stories through the bridge; the "following" tab
 * shows its own feed.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineJobTest {

    /** Hosts the named bottom tab as the tab container would, and waits for its timeline tabs. */
    public static View showTab(String name) {
        final TabFragment tab = Boot.hostTab(name);
        final View root = tab.requireView();
        // Returns only once the TabLayout holds at least one tab.
        Boot.waitFor(60, () -> ((TabLayout) root.findViewById(R.id.tabbar)).getTabCount() > 0);
        return root;
    }

    static List<String> tabTitles(View root) {
        final TabLayout tabs = root.findViewById(R.id.tabbar);
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The title is read from each tab's custom view, which must be a TextView.
            titles.add(String.valueOf(((TextView) tabs.getTabAt(i).getCustomView()).getText()));
        }
        return titles;
    }

    /** Taps the timeline tab with this title and returns the bridge of the page it shows. */
    static TimelineFragment.TimelineBridge showFeed(View root, String title) {
        final TabLayout tabs = root.findViewById(R.id.tabbar);
        // The title must exist: indexOf gives -1 otherwise, getTabAt(-1) returns null and select()
        // throws.
        tabs.getTabAt(tabTitles(root).indexOf(title)).select();
        final ViewPager2 pager = root.findViewById(R.id.viewpager);
        final TimelinePagerAdapter adapter = (TimelinePagerAdapter) pager.getAdapter();
        // ViewPager2 creates page fragments after the selection, so this waits until the current
        // item has a fragment with a view.
        Boot.waitFor(60, () -> adapter.getFragment(pager.getCurrentItem()) != null && adapter.getFragment(pager.getCurrentItem()).getView() != null);
        final WebView web = adapter.getFragment(pager.getCurrentItem()).requireView().findViewById(R.id.webview);
        // The page must have loaded the app's timeline HTML URL as rewritten by noxyURL before its
        // bridge is used.
        assertEquals(App.getURLWriter().noxyURL(App.getBoltTimelineHtmlUrl()), shadowOf(web).getLastLoadedUrl());
        return (TimelineFragment.TimelineBridge) shadowOf(web).getJavascriptInterface("pugpigBridgeService");
    }

    @Test
    public void aTimelineTabShowsItsGroupsEditionsWithTheirStories() throws Exception {
        Boot.app();
        final View news = showTab("news");
        // Compared as a set, so the order of the tabs is not checked.
        assertEquals(Set.of("UK news", "Europe news"), new HashSet<>(tabTitles(news)));

        final TimelineFragment.TimelineBridge bridge = showFeed(news, "Europe news");
        // stories() returns a JSON string; once it contains "eu-2", the second story of the
        // edition has arrived.
        Boot.waitFor(60, () -> bridge.stories().contains("eu-2"));
        final JSONArray stories = new JSONObject(bridge.stories()).getJSONArray("stories");
        assertEquals(2, stories.length());
        assertEquals("Summit ends with agreement", stories.getJSONObject(0).getJSONObject("entry").getString("title"));
        assertEquals("news-europe", stories.getJSONObject(1).getString("feedid"));

        final JSONObject info = new JSONObject(bridge.timelineInfo());
        assertEquals("https://localhost:8443/t/news-europe", info.getString("sourceURL"));
        assertEquals("news-europe", info.getJSONObject("feedReference").getString("id"));
        // Theme URLs come back rewritten by noxyURL, just as the timeline page URL is.
        assertEquals(App.getURLWriter().noxyURL("https://localhost:8443/css/timeline.css"), info.getJSONArray("themeURL").getString(0));
        // A story without an id shows no widget.
        assertEquals("false", bridge.shouldViewWidget("{\"entry\": {\"title\": \"no id\"}}"));

        final View following = showTab("following");
        assertEquals(List.of("My topics"), tabTitles(following));
        // The following tab's single feed is identified by its feed reference id.
        assertEquals("my.topics", new JSONObject(showFeed(following, "My topics").timelineInfo()).getJSONObject("feedReference").getString("id"));
    }
}
