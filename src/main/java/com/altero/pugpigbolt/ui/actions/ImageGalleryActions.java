package com.altero.pugpigbolt.ui.actions;

/**
 * What the image gallery lets the pages it shows ask of it.
 */
public interface ImageGalleryActions {

    /**
     * Turns the swipe between images on or off, so that a gesture on a zoomed image pans the image
     * instead of paging away from it.
     */
    void setScrollingEnabled(boolean scrollingEnabled);
}
