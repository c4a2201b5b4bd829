/*
 * Adapts a BoltTheme to the help-screen delegate, so font lookups read keys from the one JSON
 * object given at construction.
 */
package com.altero.pugpigbolt.domain;

import android.graphics.Typeface;

import org.json.JSONObject;

final class BoltThemeHelpScreenDelegate implements BoltTheme.HelpScreenTheme.Delegate {
    private final BoltTheme theme;
    private final JSONObject object;

    BoltThemeHelpScreenDelegate(final BoltTheme theme, final JSONObject object) {
        this.theme = theme;
        this.object = object;
    }

    @Override
    public final Typeface font(String key, boolean strict) {
        return theme.font(object, key, true, strict);
    }
}
