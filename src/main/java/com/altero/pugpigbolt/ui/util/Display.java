package com.altero.pugpigbolt.ui.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts sizes between dp/sp and pixels. Sizes here come from config, theme and code, not from a
 * view, so the system display metrics are used: they carry the screen density and the user's font
 * scale, which is all these conversions need.
 */
public final class Display {

    private Display() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Rounded to whole pixels, because callers use the result for layout sizes and margins.
     */
    public static int dpToPixels(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    /**
     * Follows the user's font scale, as text sizes in sp do.
     */
    public static float spToPixels(int sp) {
        // Not rounded, since text sizes take fractional pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics());
    }

    public static int pixelToDp(int pixels) {
        // Rounds to the nearest dp: at density 2.75, 100 pixels is 36.36, so 36.
        return Math.round(pixels / metrics().density);
    }
}
