package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.net.paywall.MeteredPaywallManager;
import com.altero.pugpigbolt.ui.adapter.ArticleContentPagerAdapter;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The stock config's metered paywall (3 stories, reset every 30 days) on the stand-in's four
 * paywalled stories, as the story screen shows it: the banner's count, the paywall over the story
 * after the meter, the paywall lifted by access, and the meter starting again after its period.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallJobTest {

    /**
     * The story's page when the story pager shows it with its paywall set up, else null. The pager
     * starts on the story alone, then takes the whole edition and moves to the story; an auth
     * change makes its pages again.
     */
    private static View page(TabFragment tab, String storyId) {
        // Null while any other screen is the tab's primary fragment.
        if (!(tab.getChildFragmentManager().getPrimaryNavigationFragment() instanceof ContentGroupFragment)) return null;
        final ViewPager2 pager = tab.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.viewpager);
        final ArticleContentPagerAdapter stories = (ArticleContentPagerAdapter) pager.getAdapter();
        // Fewer than two items means the pager still holds only the story. The id check waits for
        // the move to it within the edition.
        if (stories == null || stories.getItemCount() < 2
                || !storyId.equals(stories.getBestStoryForIndex(pager.getCurrentItem()).getId())) return null;
        final ContentFragment content = stories.getFragment(pager.getCurrentItem());
        // The paywall fragment being attached is what counts as the paywall set up; until then the
        // page is null.
        return content == null || content.getChildFragmentManager().findFragmentById(R.id.paywall_container) == null ? null : content.getView();
    }

    /** Opens the story as a timeline does, and gives its page. */
    private static View open(TabFragment tab, String feedId, String storyId) {
        final AtomicReference<StoriesFeed.Response> fetched = new AtomicReference<>();
        // fetch answers through the callback, possibly on another thread, hence the
        // AtomicReference and the wait.
        StoriesFeed.fetch(feedId, fetched::set);
        Boot.waitFor(20, () -> fetched.get() != null);
        ReadStoryJobTest.openStory(tab.getNavController(), feedId, fetched.get().findStory(storyId).toString());
        Boot.waitFor(20, () -> page(tab, storyId) != null);
        // Runs visibility changes posted when the page was found.
        shadowOf(Looper.getMainLooper()).idle();
        return page(tab, storyId);
    }

    private static boolean shows(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String banner(View page) {
        // The banner's description view appears after the page itself does.
        Boot.waitFor(20, () -> page.findViewById(R.id.paywall_banner_container).findViewById(R.id.description) != null);
        return ((TextView) page.findViewById(R.id.paywall_banner_container).findViewById(R.id.description)).getText().toString();
    }

    @Test
    public void theMeterLetsThreeStoriesThroughLocksTheFourthUntilAccessAndStartsAgainAfterItsPeriod() {
        Boot.app();
        final MeteredPaywallManager meter = (MeteredPaywallManager) App.getPaywallManager();
        // Empties the meter so the count starts at 3 whatever earlier tests read.
        meter.clearUnlockedPages();
        final TabFragment tab = Boot.hostTab("settings");

        // Three different stories across feeds, each costing one read.
        final String[][] metered = {{"news-uk", "uk-2"}, {"weekly-2024-11-25", "w2-lead"}, {"weekly-2024-11-25", "w2-interview"}};
        for (int read = 0; read < metered.length; read++) {
            final View page = open(tab, metered[read][0], metered[read][1]);
            assertEquals(metered[read][1], View.GONE, page.findViewById(R.id.paywall_container).getVisibility());
            // Read 0 leaves "2 of 3" and read 2 leaves "0 of 3"; the assertion message is the
            // story id.
            assertEquals((2 - read) + " of 3 free stories left", banner(page));
        }
        // Opening a story the meter already let through again costs nothing.
        assertEquals("0 of 3 free stories left", banner(open(tab, "news-uk", "uk-2")));

        final View fourth = open(tab, "monthly-2024-11", "m2-letters");
        assertTrue(shows(fourth, R.id.paywall_container));
        // When the paywall is up, the banner is hidden.
        assertFalse(shows(fourth, R.id.paywall_banner_container));
        assertEquals("Subscribe to read this story.", ((TextView) fourth.findViewById(R.id.paywall_introduction)).getText().toString());
        // Subscribing in the store and signing in are offered.
        assertTrue(shows(fourth, R.id.paywall_subscribe_button));
        assertTrue(shows(fourth, R.id.paywall_already_subscribed));

        final HashMap<String, String> reader = new HashMap<>();
        reader.put("username", "reader@example.com");
        reader.put("password", "reader");
        App.getAuth().login(reader);
        // page() is looked up again each time because the auth change makes the pager's pages
        // anew.
        Boot.waitFor(20, () -> page(tab, "m2-letters") != null && !shows(page(tab, "m2-letters"), R.id.paywall_container));
        App.getAuth().logout();
        Boot.waitFor(20, () -> page(tab, "m2-letters") != null && shows(page(tab, "m2-letters"), R.id.paywall_container));

        // 30 days on, the next start of the app finds the period over and the meter starts again.
        final UserDefaults defaults = new UserDefaults();
        // The start day is stored in epoch seconds; 31 days back is past the 30-day period.
        defaults.setLong(Instant.now().minus(31, ChronoUnit.DAYS).getEpochSecond(), "com.altero.bolt.meteredpaywallmanager.startday");
        defaults.synchronize();
        // Constructing a manager is what checks the period, as at app start; the instance itself
        // is not kept.
        new MeteredPaywallManager(App.getConfig().paywall);
        final View again = open(tab, "monthly-2024-11", "m2-letters");
        assertFalse(shows(again, R.id.paywall_container));
        // The new period counts this story, so two of three are left.
        assertEquals("2 of 3 free stories left", banner(again));
        // Emptied again so later tests in the JVM start with a fresh meter.
        meter.clearUnlockedPages();
    }
}
