package com.altero.pugpigbolt.util;

import android.text.TextUtils;
import android.view.View;

import com.altero.pugpigbolt.domain.BoltBundle;

import java.util.Locale;

/**
 * The reading direction follows the bundle's locale, not the device's, so native screens and web
 * content agree with the language the content is shown in.
 */
public class LayoutDirectionUtils {

    public static boolean isRtl() {
        // Without an active bundle or a preferred locale the device locale decides, the same rule
        // StringUtils uses when formatting.
        Locale locale = BoltBundle.activeBundle != null && BoltBundle.activeBundle.preferredLocale != null
                ? BoltBundle.activeBundle.preferredLocale : Locale.getDefault();
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The value of HTML's dir attribute, for web content.
     */
    public static String directionString() {
        return isRtl() ? "rtl" : "ltr";
    }
}
