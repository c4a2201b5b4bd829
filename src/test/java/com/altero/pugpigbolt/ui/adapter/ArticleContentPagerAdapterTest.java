/*
 * Checks the story pager's adapter. It covers how pages follow story order, how pages pair into
 * two-page spreads in landscape, and how spread and story indexes map to each other. It also
 * covers finding spreads by PDF URL and keeping page ids when the stories are replaced. Stories
 * are built from JSON with an id, page and PDF URLs and a spread affinity, and each adapter gets a
 * fresh fragment attached to a built activity.
 */
package com.altero.pugpigbolt.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.domain.Story;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleContentPagerAdapterTest {
    @Before
    public void boot() {
        Boot.app();
    }

    /** A page of an edition, as its stories feed gives it. */
    private static Story page(String id, String spreadAffinity) throws Exception {
        // The spread affinity decides how a page pairs in landscape; these tests use none, left,
        // right and auto.
        return new Story(new JSONObject()
                .put("feedid", "edition-1")
                .put("originalBaseURL", "https://example.com/edition-1/")
                .put("entry", new JSONObject()
                        .put("id", id)
                        .put("url", id + ".html")
                        .put("pdf_url", id + ".pdf")
                        .put("spread_affinity", spreadAffinity)));
    }

    /** The story pager's host: an attached fragment, as ContentGroupFragment is. */
    private static Fragment host() {
        // The adapter needs an attached host; commitNow attaches the fragment synchronously, so it
        // is ready when returned.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        return fragment;
    }

    @Test
    public void pagesFollowTheStoryOrder() throws Exception {
        List<Story> stories = Arrays.asList(page("a", "none"), page("b", "none"), page("c", "none"));
        ArticleContentPagerAdapter adapter = new ArticleContentPagerAdapter(host(), "/Timeline", "edition-1", stories);

        assertEquals(3, adapter.getItemCount());
        assertEquals("a", adapter.getBestStoryForIndex(0).getId());
        assertEquals("c", adapter.getBestStoryForIndex(2).getId());
        // Without spreads, a story's spread index equals its position in the list.
        assertEquals(1, adapter.getSpreadIndexOf(page("b", "none")));
        // A story not in the list gives -1, unless a fallback is passed, in which case the
        // fallback is returned.
        assertEquals(-1, adapter.getSpreadIndexOf(page("x", "none")));
        assertEquals(0, adapter.getSpreadIndexOf(page("x", "none"), 0));
        // No page has an affinity other than none, so no spreads are found.
        assertFalse(adapter.hasSpreads);
    }

    @Test
    public void spreadsPairPagesInLandscapeOnly() throws Exception {
        List<Story> stories = Arrays.asList(page("cover", "none"), page("p2", "left"), page("p3", "right"),
                page("p4", "auto"), page("p5", "auto"), page("p6", "right"));

        ArticleContentPagerAdapter portrait = new ArticleContentPagerAdapter(host(), "/Timeline", "edition-1", stories);
        assertTrue(portrait.hasSpreads);
        // The pages have affinities, but spreads are allowed only in landscape, so portrait keeps
        // one item per page.
        assertFalse(portrait.allowSpreads);
        assertEquals(6, portrait.getItemCount());

        // Changes the configuration for the rest of this test; the next adapter reads it when
        // constructed.
        RuntimeEnvironment.setQualifiers("+land");
        ArticleContentPagerAdapter landscape = new ArticleContentPagerAdapter(host(), "/Timeline", "edition-1", stories);
        assertTrue(landscape.allowSpreads);
        // cover | p2 p3 | p4 p5 | (none) p6
        assertEquals(4, landscape.getItemCount());
        // p3 shares spread 1 with p2.
        assertEquals(1, landscape.getSpreadIndexOf(stories.get(2)));
        // Spread 2 holds p4 and p5 and begins at story index 3.
        assertEquals(3, landscape.spreadIndexToStoryIndex(2));
        // Spread 3 has an empty left side, so its best story is p6.
        assertEquals("p6", landscape.getBestStoryForIndex(3).getId());

        // Looking up p3's PDF URL gives its spread as the same story instances, with p2 left and
        // p3 right.
        Pair<Story, Story> spread = landscape.getSpreadPagesContainingPdfUrl(stories.get(2).getPdfUrl());
        assertSame(stories.get(1), spread.first);
        assertSame(stories.get(2), spread.second);
        // The cover stands alone, so it has no full spread.
        assertNull(landscape.getFullSpreadPagesFromStory(stories.get(0)));
        // p5's full spread begins with p4.
        assertSame(stories.get(3), landscape.getFullSpreadPagesFromStory(stories.get(4)).first);
    }

    @Test
    public void newStoriesKeepThePagerOnTheTargetStory() throws Exception {
        Fragment host = host();
        ArticleContentPagerAdapter adapter = new ArticleContentPagerAdapter(host, "/Timeline", "edition-1",
                Arrays.asList(page("b", "none")));
        // The pager only supplies the current item that setItems moves.
        ViewPager2 pager = new ViewPager2(host.requireContext());
        pager.setAdapter(adapter);
        // The id of b's page, kept to check that it survives the refresh.
        long idOfB = adapter.getItemId(0);

        List<Story> refreshed = Arrays.asList(page("a", "none"), page("b", "none"), page("c", "none"));
        // Index 1 is b's place in the new list, so the pager stays on b after a and c are added
        // around it.
        adapter.setItems(refreshed, 1, pager.getCurrentItem(), false);

        assertEquals(1, pager.getCurrentItem());
        // The page of the same story keeps its fragment, unless a reload is forced
        assertEquals(idOfB, adapter.getItemId(1));
        // Forcing a reload gives b's page a new id, so the old id is no longer held.
        adapter.setItems(refreshed, 1, pager.getCurrentItem(), true);
        assertFalse(adapter.containsItem(idOfB));
    }
}
