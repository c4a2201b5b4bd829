/*
 * Lets the subscribe-feature theme load images through a BoltBundle, so filenames resolve with the
 * locale folder first and then the bundle root.
 */
package com.altero.pugpigbolt.domain;

import android.graphics.drawable.Drawable;

final class BoltThemeSubscribeFeatureDelegate implements BoltTheme.SubscribeFeatureTheme.Delegate {
    private final BoltBundle bundle;

    BoltThemeSubscribeFeatureDelegate(final BoltBundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final Drawable getImage(String filename) {
        return bundle.getImageDrawable(filename);
    }
}
