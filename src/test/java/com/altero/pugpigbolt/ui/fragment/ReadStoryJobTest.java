package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.viewpager2.widget.ViewPager2;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.domain.StoryManager;
import com.altero.pugpigbolt.ui.LauncherActivity;
import com.altero.pugpigbolt.ui.adapter.ArticleContentPagerAdapter;
import com.altero.pugpigbolt.ui.adapter.TimelinePagerAdapter;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Reading a story: from the "news" timeline the page's viewArticle opens the content pager on the
 * story (through the navigation the tab container does), its web view loads the story through the
 * local proxy, the story is marked read after a few seconds, and swiping moves to the next story.
 * A timeline and a story whose feeds give an ad unit show a banner, once the reader has consented.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadStoryJobTest {

    /**
     * Returns null until the page's fragment exists and has a view, so callers can poll it with
     * waitFor. Otherwise it is the last URL the shadowed web view was asked to load.
     */
    private static String pageUrl(ContentGroupFragment group, int position) {
        final ViewPager2 pager = group.requireView().findViewById(R.id.viewpager);
        final ContentFragment page = ((ArticleContentPagerAdapter) pager.getAdapter()).getFragment(position);
        return page == null || page.getView() == null ? null
                : shadowOf((WebView) page.requireView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Opens a story of the feed in the content pager, with the directions the timeline's viewArticle gives the tab container. */
    static void openStory(NavController nav, String feedId, String storyJson) {
        // The feed reference is read from the catalog here, so feedId has to name a feed the
        // catalog already holds.
        nav.navigate(NavGraphDirections.actionGlobalContentGroup().setSourceScreen("/Timeline").setFeedId(feedId)
                .setFeedReference(App.getCatalogFeed().getFeedByFeedIdSynchronously(feedId).toBundleString())
                .setJson(storyJson));
    }

    @Test
    public void aStoryOpensInThePagerIsMarkedReadAndSwipesToTheNext() throws Exception {
        Boot.app();
        final View news = TimelineJobTest.showTab("news");
        final TabFragment tab = FragmentManager.findFragment(news);
        final NavController nav = tab.getNavController();
        final TimelineFragment.TimelineBridge bridge = TimelineJobTest.showFeed(news, "UK news");
        Boot.waitFor(60, () -> bridge.stories().contains("uk-4"));
        // Index 2 is the third story, uk-3, which the pager is expected to open at position 2.
        final JSONObject third = new JSONObject(bridge.stories()).getJSONArray("stories").getJSONObject(2);
        // Read before opening: a story already read elsewhere sends no StoryMarkedRead broadcast,
        // hence the either-or check below.
        final boolean wasRead = StoryManager.hasReadStory(new Story(third.toString()));
        // A one-element array so the lambda can count.
        final int[] markedRead = {0};
        final AppBroadcastReceiver receiver = AppBroadcastReceiver.register(App.getContext(),
                AppBroadcastReceiver.Action.StoryMarkedRead, o -> markedRead[0]++);

        // A null argument must leave the timeline as the current destination.
        bridge.viewArticle(null); // no story: ignored
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.timeline_group_fragment, nav.getCurrentDestination().getId());
        // viewArticle opens the story through the tab container's navigate.
        openStory(nav, "news-uk", third.toString());
        // Both conditions matter: position 2 cannot be current until the adapter holds all four
        // stories.
        Boot.waitFor(60, () -> tab.getChildFragmentManager().getPrimaryNavigationFragment() instanceof ContentGroupFragment
                && pager(tab).getAdapter().getItemCount() == 4);
        final ContentGroupFragment group = (ContentGroupFragment) tab.getChildFragmentManager().getPrimaryNavigationFragment();
        assertEquals(2, pager(tab).getCurrentItem());
        assertEquals(App.getURLWriter().noxyURL("https://localhost:8443/editions/news-uk/uk-3.html"), pageUrl(group, 2));

        // Read for a few seconds: marked read, and the timeline is told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Unregistered once the four seconds have run, so only broadcasts from this reading count.
        // One is expected unless the story was already read.
        receiver.unregister();
        assertTrue(wasRead || markedRead[0] == 1);
        assertTrue(new JSONObject(bridge.readStories()).getJSONArray("readStories").toString().contains("uk-3"));

        // Swipe to the next story: the pager's story follows.
        pager(tab).setCurrentItem(3, false);
        // Page 3 loads only after the pager moves, so wait for its URL before comparing it.
        Boot.waitFor(60, () -> pageUrl(group, 3) != null);
        assertEquals(App.getURLWriter().noxyURL("https://localhost:8443/editions/news-uk/uk-4.html"), pageUrl(group, 3));
        // getBestStoryForIndex must follow the current item, giving uk-4 at index 3.
        assertEquals("uk-4", ((ArticleContentPagerAdapter) pager(tab).getAdapter()).getBestStoryForIndex(pager(tab).getCurrentItem()).getId());
    }

    @Test
    public void aTimelineAndAStoryWhoseFeedsGiveAnAdUnitShowABanner() throws Exception {
        Boot.app();
        // Adverts wait for the reader's consent, which the consent wall asks for on first open.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Lets the consent wall show before its accept button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ConsentJobTest.platformForm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The catalog gives the Europe timeline an ad unit, and its feed gives one to its first story.
        final View news = TimelineJobTest.showTab("news");
        final TabFragment tab = FragmentManager.findFragment(news);
        final TimelineFragment.TimelineBridge bridge = TimelineJobTest.showFeed(news, "Europe news");
        final ViewPager2 timelines = news.findViewById(R.id.viewpager);
        // The advert slot is in the timeline page the feed pager currently shows.
        final View timeline = ((TimelinePagerAdapter) timelines.getAdapter()).getFragment(timelines.getCurrentItem()).requireView();
        // The ad unit id comes from the catalog for this timeline.
        assertEquals("/1234/reader/europe", banner(timeline, R.id.timeline_advert_container));

        Boot.waitFor(60, () -> bridge.stories().contains("eu-2"));
        final JSONObject first = new JSONObject(bridge.stories()).getJSONArray("stories").getJSONObject(0);
        openStory(tab.getNavController(), "news-europe", first.toString());
        // Waiting for page 0's URL makes sure the story's view exists before its advert slot is
        // looked up.
        Boot.waitFor(60, () -> tab.getChildFragmentManager().getPrimaryNavigationFragment() instanceof ContentGroupFragment
                && pageUrl((ContentGroupFragment) tab.getChildFragmentManager().getPrimaryNavigationFragment(), 0) != null);
        final ContentFragment story = ((ArticleContentPagerAdapter) pager(tab).getAdapter()).getFragment(0);
        assertEquals("/1234/reader/europe/story", banner(story.requireView(), R.id.advert_container));
    }

    /** The ad unit of the banner in the slot, once the slot shows it */
    private static String banner(View root, int slotId) {
        final ViewGroup slot = root.findViewById(slotId);
        // The slot must be visible and hold exactly one child, because the cast below takes child
        // 0 as the ad view.
        Boot.waitFor(20, () -> slot.getVisibility() == View.VISIBLE && slot.getChildCount() == 1);
        return ((AdManagerAdView) slot.getChildAt(0)).getAdUnitId();
    }

    private static ViewPager2 pager(TabFragment tab) {
        // Read through the primary navigation fragment each time, so the current content group's
        // pager is used. It throws if that fragment has no view.
        return tab.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.viewpager);
    }
}
