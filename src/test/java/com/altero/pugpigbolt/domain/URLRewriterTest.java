/*
 * Checks URLRewriter built from a live origin, a local proxy origin and a document path. noxyURL
 * maps live-site URLs onto the proxy, and sourceURL maps them back, keeping the path and query.
 */
package com.altero.pugpigbolt.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLRewriterTest {

    /**
     * The third argument is the document that relative references resolve against: "story.html"
     * becomes "/feeds/e1/story.html".
     */
    private final URLRewriter rewriter = new URLRewriter("https://live.example.com", "http://localhost:53812", "/feeds/e1/stories.json");

    @Test
    public void mapsLiveSiteURLsToTheLocalProxyAndBack() {
        assertEquals("http://localhost:53812/a/story.html?x=1", rewriter.noxyURL("https://live.example.com/a/story.html?x=1"));
        assertEquals("https://live.example.com/a/story.html?x=1", rewriter.sourceURL("http://localhost:53812/a/story.html?x=1"));
        // relative references are resolved against the document they came from
        assertEquals("http://localhost:53812/feeds/e1/story.html", rewriter.noxyURL("story.html"));
        assertEquals("https://live.example.com/feeds/e1/story.html", rewriter.sourceURL("story.html"));
        // other sites, look-alike hosts and no URL are left as they are
        assertEquals("https://other.org/x", rewriter.noxyURL("https://other.org/x"));
        // The host starts with the live host's text but is a different host, so the URL is left
        // unchanged.
        assertEquals("https://live.example.com.evil/x", rewriter.noxyURL("https://live.example.com.evil/x"));
        assertNull(rewriter.noxyURL(null));
    }
}
