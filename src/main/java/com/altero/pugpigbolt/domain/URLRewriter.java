package com.altero.pugpigbolt.domain;

import android.text.TextUtils;

import com.altero.pugpig.util.URLUtils;

import java.net.URL;

/**
 * Maps content URLs between the live site (https://&lt;live_domain&gt;/x) and the local proxy that
 * serves them from the cache (http://localhost:&lt;port&gt;/x). Web views load the proxy form; the
 * source form is what is shared, downloaded and shown outside the app.
 *
 * Relative references are resolved against the live site and basePath, the path of the document
 * they came from (a feed's path for its stories), before mapping.
 */
public class URLRewriter {

    private final String sourceBaseUrl;
    private final String noxyBaseUrl;
    private final String basePath;

    public URLRewriter(String sourceBaseUrl, String noxyBaseUrl, String basePath) {
        this.sourceBaseUrl = sourceBaseUrl;
        this.noxyBaseUrl = noxyBaseUrl;
        this.basePath = basePath;
    }

    /**
     * The proxy form of a live-site URL; URLs of other sites are returned as they are, since the
     * proxy only serves the live site. Null or "" is returned unchanged.
     */
    public String noxyURL(String url) {
        return rebase(resolve(url), sourceBaseUrl, noxyBaseUrl);
    }

    /**
     * The live-site form of a proxy URL; other URLs are returned as they are. Null or "" is
     * returned unchanged.
     */
    public String sourceURL(String url) {
        return rebase(resolve(url), noxyBaseUrl, sourceBaseUrl);
    }

    private String resolve(String url) {
        // Anything without "://" counts as relative, both "/x" and "x". Relative URLs are always
        // resolved against the live site, so sourceURL of a relative URL returns its live form and
        // noxyURL returns its proxy form.
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        URL resolved = URLUtils.URLWithString(url, URLUtils.URLWithString(sourceBaseUrl + basePath));
        // If resolution fails, the URL is kept as given, and rebase then returns it unchanged
        // unless it already starts with a base.
        return resolved != null ? resolved.toString() : url;
    }

    /**
     * Swaps the base only when url is that base or continues it with a path, query or fragment,
     * so "https://site.com" does not match "https://site.community".
     */
    private static String rebase(String url, String from, String to) {
        if (url == null || from == null || to == null || !url.startsWith(from)) {
            return url;
        }
        String rest = url.substring(from.length());
        if (!rest.isEmpty() && "/?#".indexOf(rest.charAt(0)) < 0) {
            return url;
        }
        return to + rest;
    }
}
