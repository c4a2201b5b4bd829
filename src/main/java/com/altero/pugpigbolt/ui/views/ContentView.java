package com.altero.pugpigbolt.ui.views;

import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.Story;

/**
 * A view that shows the content of a story page: ContentWebLayout for web articles and
 * ContentPdfLayout for the pages of an edition. ContentFragment drives either through this
 * interface, so it need not know which layout it inflated.
 */
public interface ContentView {

    /** Where the view reports back to; null once the hosting fragment is destroyed */
    void setDelegate(ContentViewDelegate delegate);

    /** The story the content belongs to */
    void setStory(Story story);

    /**
     * Loads one page of content.
     * @param url the (proxied) URL of the page
     * @param isResourceIntensive for a web page, whether it is heavy enough to be paused while
     *                            not visible; a PDF page ignores it
     */
    void setContentUrl(String url, boolean isResourceIntensive);

    /** Loads two pages side by side as a spread; either side may be null */
    void setSpreadContentUrls(String left, String right);

    /** The stories of the two sides of a spread; either may be null */
    void setSpreadStories(Story left, Story right);

    /** The paywall shown over the content, or null when none is */
    void setPaywallType(BoltConfig.Paywall.PaywallType type);

    /** The reader's entitlements have changed */
    void onAuthChanged();

    /** The pager's app bar has moved, in pixels from fully shown (0) */
    void onAppBarOffsetChanged(int verticalOffset);

    /** Whether the page is on screen in the pager */
    void onVisibilityChanged(boolean isVisible);

    /**
     * Paired with onResume; a paused view may hold back work until it resumes.
     */
    void onPause();

    void onResume();

    /**
     * Keeps the current scroll position so restoreScrollState can put the page back where it was.
     */
    void persistScrollState();

    /**
     * Puts back the position kept by persistScrollState, which must have been called first.
     */
    void restoreScrollState();

    /** Releases what the view holds; the view is not used again */
    void onDestroy();
}
