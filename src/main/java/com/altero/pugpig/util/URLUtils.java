package com.altero.pugpig.util;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Ports of NSURL URLWithString: and URLWithString:relativeToURL:. Like those, they return null
 * instead of throwing, so config and feed parsers can test for a bad reference with one check.
 */
public class URLUtils {

    /**
     * Null for null, empty or malformed input; a relative reference needs a base, so it is null too.
     */
    public static URL URLWithString(String string) {
        return URLWithString(string, null);
    }

    /**
     * Resolves the reference against base (if any). An empty reference counts as no reference,
     * not as the base itself, so a missing config value is not mistaken for the config's own URL.
     */
    public static URL URLWithString(String string, URL base) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            // A reference with its own scheme ignores the base. An unknown protocol is malformed,
            // so it gives null.
            return base != null ? new URL(base, string) : new URL(string);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * The last segment of the URL's path (like NSURL lastPathComponent), or null when the string
     * is no URL or its path has no segment, so callers can fall back to a name of their own.
     */
    public static String lastPathComponentFromURLString(String string) {
        URL url = URLWithString(string);
        if (url == null) {
            return null;
        }
        String path = url.getPath();
        // One trailing slash is dropped, so "/a/b/" gives "b". A path of "/" or "" gives null.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // With no slash, lastIndexOf is -1 and the whole path is kept.
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.isEmpty() ? null : last;
    }
}
