package com.altero.pugpigbolt.ui.util;

/**
 * The kinds of list screen a story can be opened from. The name is the analytics screen name
 * ("/" + name() is the source screen that content screens compare against).
 */
public enum ScreenType {
    /**
     * Renaming a constant changes its analytics screen name and the source screen compared
     * against.
     */
    Timeline,
    SavedTimeline
}
