/*
 * Applies the paywall without a meter: a story is locked exactly when its own locked flag is set,
 * reading never unlocks anything, no banner is offered (null is returned), and read does nothing.
 */
package com.altero.pugpigbolt.net.paywall;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.fragment.PaywallFragment;

public class StandardPaywallManager implements PaywallManager {

    @Override
    public boolean isLocked(Story story) {
        return story.isLocked();
    }

    @Override
    public boolean isPaywallUnlocked(Story story) {
        return false;
    }

    @Override
    public Fragment getFragment(Story story) {
        return new PaywallFragment(story);
    }

    @Override
    public Fragment getBannerFragment(Story story) {
        return null;
    }

    @Override
    public void read(Story story) {}

    public StandardPaywallManager(@NonNull BoltConfig.Paywall paywall) {}
}
