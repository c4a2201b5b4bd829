/*
 * Supplies a ViewPager2 with one FeedTimelineFragment page per FeedReference in a list that
 * setFeeds replaces as a whole. Each page's item id is a hash of its feed's identifier plus URL,
 * so pages follow feeds rather than positions. getFragment finds live pages under the "f" + id tag
 * that FragmentStateAdapter gives them in this fragment's child manager. A story anchor is passed
 * only to the first fragment created for its feed, then dropped. Lookups return null, -1 or
 * "hidden" for out-of-range positions or unknown ids.
 */
package com.altero.pugpigbolt.ui.adapter;

import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.ui.fragment.FeedTimelineFragment;

import java.util.ArrayList;

public class TimelinePagerAdapter extends FragmentStateAdapter {
    private final FragmentManager fragmentManager;
    private ArrayList<FeedReference> feeds;
    /**
     * The first value is a feed identifier and the second an anchor id for that feed's page; it is
     * null once used or if none was given.
     */
    private Pair<String, String> storyAnchor;
    /**
     * Titles longer than this are cut to this many characters, including the trailing ellipsis.
     */
    private static final int maxTitleLength = 30;

    public TimelinePagerAdapter(Fragment fragment, ArrayList<FeedReference> feeds, Pair<String, String> storyAnchor) {
        super(fragment);
        fragmentManager = fragment.getChildFragmentManager();
        this.feeds = feeds;
        this.storyAnchor = storyAnchor;
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public long getItemId(int position) {
        return itemIdForFeedReference(feeds.get(position));
    }

    /**
     * Uses the same hash as getItemId, so after setFeeds the adapter keeps fragments whose feed is
     * still present and removes the rest.
     */
    @Override
    public boolean containsItem(long itemId) {
        return feeds.stream().anyMatch(feed -> itemIdForFeedReference(feed) == itemId);
    }

    /**
     * A null identifier joins as the text "null", so such feeds still get an id from their URL.
     * The int hash is widened to the long item id.
     */
    private int itemIdForFeedReference(FeedReference feedReference) {
        return (feedReference.identifier + feedReference.url.toExternalForm()).hashCode();
    }

    @Override
    public Fragment createFragment(int position) {
        var feedReference = feeds.get(position);
        var feedIdentifier = feedReference.identifier != null ? feedReference.identifier : "";
        String anchorId = null;

        // The anchor is cleared on first use, so a page created again after being recycled opens
        // without scrolling to the story.
        if (storyAnchor != null && feedReference.identifier != null && feedReference.identifier.equals(storyAnchor.first)) {
            anchorId = storyAnchor.second;
            storyAnchor = null;
        }
        return FeedTimelineFragment.create(feedIdentifier, anchorId);
    }

    public FeedReference firstFeedWithCollectionParent(String collectionParent) {
        return feeds.stream()
                .filter(feed -> feed.identifier != null && feed.collectionParents.contains(collectionParent))
                .findFirst()
                .orElse(null);
    }

    public FeedReference firstFeedWithId(String feedId) {
        return feeds.stream()
                .filter(feed -> feed.identifier != null && feed.identifier.equals(feedId))
                .findFirst()
                .orElse(null);
    }

    public FeedReference getFeed(int position) {
        return position >= 0 && position < feeds.size() ? feeds.get(position) : null;
    }

    public String getFeedId(int position) {
        return position >= 0 && position < feeds.size() ? feeds.get(position).identifier : null;
    }

    public FeedTimelineFragment getFragment(int position) {
        var feed = getFeed(position);
        // Falls back to the raw position when there is no feed there, and that tag matches no page
        // the adapter creates from an id.
        return (FeedTimelineFragment) fragmentManager.findFragmentByTag("f" + (feed != null ? itemIdForFeedReference(feed) : position));
    }

    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= feeds.size()) {
            return null;
        }
        var feedRef = feeds.get(position);
        var title = feedRef.title;

        if (feedRef.isDraft) {
            title = "[Draft] " + title;
        }
        // The "[Draft] " prefix counts toward the limit. A 40-character title keeps its first 29
        // characters, trimmed, plus "…", so at most 30.
        return title.length() > maxTitleLength ? (title.substring(0, maxTitleLength - 1).trim() + "\u2026") : title;
    }

    public int indexOfFeedId(String feedId) {
        return feeds.stream()
                .filter(feed -> feed.identifier != null && feed.identifier.equals(feedId))
                .findFirst()
                .map(feed -> feeds.indexOf(feed))
                .orElse(-1);
    }

    public Boolean isHidden(int position) {
        // Positions outside the list are reported as hidden.
        return position < 0 || position >= feeds.size() || feeds.get(position).isHidden();
    }

    public void setFeeds(ArrayList<FeedReference> feeds) {
        this.feeds = feeds;
        // Item ids are recomputed from the new list, and containsItem decides which existing
        // fragments survive.
        this.notifyDataSetChanged();
    }
}
