package com.altero.pugpig.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stands in for platform calls that were deprecated, keeping their one-argument convenience.
 */
public class DeprecatedUtils {

    /**
     * URLEncoder.encode(String) without a charset is deprecated; UTF-8 is what it should have
     * used, and UTF-8 is always supported, so the checked exception cannot happen.
     */
    public static String urlEncode(String string) {
        try {
            // Spaces become "+", as in form encoding, not "%20".
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
