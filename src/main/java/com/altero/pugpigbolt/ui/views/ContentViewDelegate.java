package com.altero.pugpigbolt.ui.views;

import com.altero.pugpigbolt.ui.fragment.ContentFragment;
import com.altero.pugpigbolt.ui.fragment.ContentGroupFragment;

/**
 * How a content view (web or PDF) reaches the fragments that host it. The hosting ContentFragment
 * supplies it and clears it when it is destroyed, so a view never keeps its fragments alive.
 */
public interface ContentViewDelegate {

    /** The story pager the content is shown in, for navigation to other stories and its app bar */
    ContentGroupFragment contentGroupFragment();

    /** The fragment showing this content, for its loading mask */
    ContentFragment contentFragment();

    /** Shows or hides the pager's app bar, e.g. as the reader scrolls the content */
    void showAppbar(boolean isVisible);

    /** Reports that the content has loaded far enough to be shown */
    void onContentReady();
}
