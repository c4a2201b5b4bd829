package com.altero.pugpigbolt.ui.tabs;

/**
 * A tab's root screen that handles a tap on its own, already selected, bottom bar item itself
 * (typically: scroll to the top, then go to the first page); MultiStackNavController otherwise
 * pops the tab's stack by one.
 */
public interface BottomNavDelegate {
    /**
     * Called instead of popping the tab's stack, so the root screen alone decides what a reselect
     * does.
     */
    void onReselected();
}
