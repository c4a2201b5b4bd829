/*
 * Checks how TabContainerActivity.tabDirections turns a configured tab and a link URI into
 * arguments for that tab's group screen, by decoding the resulting bundles with the generated Args
 * classes. It also checks editionId, which turns an edition link id into a feed id. The app is
 * booted before each test so that App.getConfig() has the tabs to look up.
 */
package com.altero.pugpigbolt.ui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.ui.fragment.StorefrontGroupFragmentArgs;
import com.altero.pugpigbolt.ui.fragment.TimelineGroupFragmentArgs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which screen a tab link selects, on the stock config's tabs (news: timeline, following:
 * following, editions: storefront).
 */
@RunWith(RobolectricTestRunner.class)
public class TabDeepLinksTest {

    @Before
    public void boot() {
        Boot.app();
    }

    /**
     * Host and port are fixed, so only the path differs from case to case.
     */
    private static Uri link(String path) {
        return Uri.parse("https://localhost:8443" + path);
    }

    @Test
    public void aTabLinkSelectsTheFeedOrFilterItNames() {
        // The boolean passed last comes back as isRoot: true here, and false in the following case
        // below.
        final TimelineGroupFragmentArgs news = TimelineGroupFragmentArgs.fromBundle(TabContainerActivity.tabDirections(
                App.getConfig().tab("news"), link("/t/news/news-uk"), null, true).getArguments());
        assertEquals("news", news.getGroup());
        assertEquals("news-uk", news.getSelectedFeedId());
        assertTrue(news.getIsRoot());

        // A following link names the topic; the tab's feed for it is "my.<topic>".
        final TimelineGroupFragmentArgs following = TimelineGroupFragmentArgs.fromBundle(TabContainerActivity.tabDirections(
                App.getConfig().tab("following"), link("/following/following/topics"), null, false).getArguments());
        assertEquals("my.topics", following.getSelectedFeedId());
        assertFalse(following.getIsRoot());

        final StorefrontGroupFragmentArgs editions = StorefrontGroupFragmentArgs.fromBundle(TabContainerActivity.tabDirections(
                App.getConfig().tab("editions"), link("/t/editions/weekly"), null, true).getArguments());
        // For a storefront tab the link's last segment becomes the filter rather than a selected
        // feed id.
        assertEquals("weekly", editions.getFilter());
    }

    @Test
    public void anEditionLinkNamesTheEditionsFeedId() {
        // The leading "id-" is dropped: "id-weekly-2024-11-25" gives "weekly-2024-11-25".
        assertEquals("weekly-2024-11-25", TabContainerActivity.editionId("id-weekly-2024-11-25"));
    }
}
