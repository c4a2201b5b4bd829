/*
 * Checks that URLUtils.URLWithString resolves references against a base URL and returns null where
 * no absolute URL can come out.
 */
package com.altero.pugpig.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class URLUtilsTest {

    @Test
    public void resolvesReferencesAgainstTheBaseAndRejectsWhatCannotBeAURL() {
        URL feed = URLUtils.URLWithString("https://example.com/feeds/edition1/stories.json");
        // A relative name replaces the base's last path segment, stories.json, and keeps the
        // edition1 directory.
        assertEquals("https://example.com/feeds/edition1/story.html", URLUtils.URLWithString("story.html", feed).toString());
        assertEquals("https://example.com/img/a.png", URLUtils.URLWithString("/img/a.png", feed).toString());
        assertEquals("https://other.org/x", URLUtils.URLWithString("https://other.org/x", feed).toString());
        // Without a base, a relative reference has nothing to resolve against, so the result is
        // null.
        assertNull(URLUtils.URLWithString("story.html"));
        assertNull(URLUtils.URLWithString("", feed));
        assertNull(URLUtils.URLWithString(null, feed));
    }
}
