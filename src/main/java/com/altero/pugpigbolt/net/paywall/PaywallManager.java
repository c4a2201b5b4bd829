package com.altero.pugpigbolt.net.paywall;

import androidx.fragment.app.Fragment;

import com.altero.pugpigbolt.domain.Story;

/**
 * Decides which stories the paywall covers, chosen by App from config.paywall.type.
 */
public interface PaywallManager {
    boolean isLocked(Story story);

    /**
     * True for a locked story that the paywall lets through (a metered view), when a banner
     * says so.
     */
    boolean isPaywallUnlocked(Story story);

    /**
     * Records that the story is being read.
     */
    void read(Story story);

    /**
     * The paywall shown over a locked story.
     */
    Fragment getFragment(Story story);

    /**
     * The banner shown on an unlocked story, or null for none.
     */
    Fragment getBannerFragment(Story story);
}
