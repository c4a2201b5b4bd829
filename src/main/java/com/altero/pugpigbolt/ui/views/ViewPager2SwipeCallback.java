/*
 * Turns ViewPager2 scroll callbacks into per-page appear and disappear events and into swipe
 * events. At most two pages count as visible: the current position and, while the offset is
 * non-zero, the next one. Each scroll callback compares these with the pair from the previous
 * call. A swipe is reported when the position changes while a scroll is under way.
 */
package com.altero.pugpigbolt.ui.views;

import androidx.viewpager2.widget.ViewPager2;

public abstract class ViewPager2SwipeCallback extends ViewPager2.OnPageChangeCallback
{
    private int prevPosition = -1;
    private int prevFirstVisiblePage = -1;
    private int prevSecondVisiblePage = -1;
    private int state;

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        final boolean motion = prevPosition != -1 && position != prevPosition;
        // Moving from page 2 to 3, a callback at position 2 with offset 0.3 makes page 3 appear.
        // The settling callback at position 3 with offset 0 makes page 2 disappear, leaves page 3
        // alone since it was already visible, and reports a left swipe from 2 to 3.
        final int nextVisible = positionOffset == 0 ? -1 : position + 1;

        if (prevFirstVisiblePage != -1 && prevFirstVisiblePage != position && prevFirstVisiblePage != nextVisible)
        {
            onPageVisibilityChange(prevFirstVisiblePage, false);
            prevFirstVisiblePage = -1;
        }

        if (prevSecondVisiblePage != -1 && prevSecondVisiblePage != position && prevSecondVisiblePage != nextVisible)
        {
            onPageVisibilityChange(prevSecondVisiblePage, false);
            prevSecondVisiblePage = -1;
        }

        if (position != prevFirstVisiblePage && position != prevSecondVisiblePage)
            onPageVisibilityChange(position, true);

        if (nextVisible != -1 && nextVisible != prevFirstVisiblePage && nextVisible != prevSecondVisiblePage)
            onPageVisibilityChange(nextVisible, true);

        prevFirstVisiblePage = position;
        prevSecondVisiblePage = nextVisible;

        // Position changes made while idle, without scrolling, such as programmatic jumps, are not
        // reported as swipes.
        if (motion && state != ViewPager2.SCROLL_STATE_IDLE)
        {
            if (prevPosition < position)
                onPageSwipeLeft(prevPosition, position);
            else
                onPageSwipeRight(prevPosition, position);
        }

        prevPosition = position;
    }

    public void onPageScrollStateChanged(int newState)
    {
        state = newState;
    }

    public abstract void onPageSwipeLeft(int oldPosition, int newPosition);

    public abstract void onPageSwipeRight(int oldPosition, int newPosition);

    public abstract void onPageVisibilityChange(int position, boolean appearing);
}
