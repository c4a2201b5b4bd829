/*
 * Static helpers that apply theme choices to Android views: the toolbar title mode picks between a
 * text title, a logo image or no change, the status bar gets its colour plus an icon-contrast
 * flag, and a switch gets thumb and track tints. The helpers share no mutable state; only
 * themeSwitch reads the fixed state table ENABLED_CHECKED_STATES.
 */
package com.altero.pugpigbolt.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.appbar.MaterialToolbar;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;

public class ThemeUtils {

    /**
     * Each row lines up by index with the colour arrays built in themeSwitch: enabled+checked,
     * enabled+unchecked, disabled+checked, disabled+unchecked. Reordering rows without reordering
     * those arrays would swap colours.
     */
    private static final int[][] ENABLED_CHECKED_STATES = new int[][] {
            new int[] { android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] { android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled,-android.R.attr.state_checked}
    };

    /**
     * Switching on a null titleMode throws NullPointerException, so callers must pass a mode.
     */
    public static void applyToolbarTitleMode(BoltTheme.ToolbarTitleMode titleMode, FrameLayout toolbarContainer, MaterialToolbar materialToolbar, Drawable largeLogoLayer, String toolbarTitle, Typeface titleTypeface) {
        switch (titleMode) {
            case none:
                // leaves the toolbar untouched
                break;
            case text:
                MaterialToolbarExtKt.setTitle(materialToolbar, toolbarTitle, titleTypeface);
                break;
            case image:
                if (largeLogoLayer != null) {
                    MaterialToolbarExtKt.setLogoForToolbarCustomView(toolbarContainer, largeLogoLayer);
                } else {
                    // if there is no logo to put in the slot, show the title as a fallback
                    MaterialToolbarExtKt.setTitle(materialToolbar, toolbarTitle, titleTypeface);
                }
                break;
            default:
                // Reached only for a mode constant not handled above.
                throw new IllegalArgumentException("Unhandled switch case");
        }
    }

    public static void themeStatusBar(Window window, int statusBarColour) {
        window.setStatusBarColor(statusBarColour);
        View v = window.getDecorView();
        // Starts from the current flags so other system UI bits are kept and only the
        // light-status-bar bit changes.
        int flags = v.getSystemUiVisibility();
        // A light bar colour sets the flag so the status icons draw dark and stay readable; a dark
        // colour clears it.
        if (ColourUtils.isLightColor(statusBarColour)) {
            flags|=View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags&=~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        v.setSystemUiVisibility(flags);
    }


    public static void themeSwitch(SwitchCompat switchCompat, Integer onColour, Integer offColour) {
        // A null colour falls back to white, so the thumb is always tinted.
        int checkedThumbColour = onColour != null ? onColour : Color.WHITE;
        int uncheckedThumbColour = offColour != null ? offColour : Color.WHITE;

        int[] thumbStates = {checkedThumbColour, uncheckedThumbColour, checkedThumbColour, uncheckedThumbColour};

        // Alpha 128 is about half opacity, e.g. 0xFFFF0000 becomes 0x80FF0000, so the track is a
        // faded copy of its thumb.
        int checkedTrackColour = ColorUtils.setAlphaComponent(checkedThumbColour, 128);
        int uncheckedTrackColour = ColorUtils.setAlphaComponent(uncheckedThumbColour, 128);

        int[] trackStates = {checkedTrackColour, uncheckedTrackColour, checkedTrackColour, uncheckedTrackColour};

        switchCompat.setThumbTintList(new ColorStateList(ENABLED_CHECKED_STATES, thumbStates));
        switchCompat.setTrackTintList(new ColorStateList(ENABLED_CHECKED_STATES, trackStates));
    }
}
