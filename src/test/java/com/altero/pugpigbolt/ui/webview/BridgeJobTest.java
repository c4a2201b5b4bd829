package com.altero.pugpigbolt.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The base bridge as a page calls it: the one the stock config's web tab "about" gives its page,
 * hosted as the tab container hosts it. Strings, the page store, the reader's access (signed out,
 * then signed in on the stand-in as reader@example.com), the web view's and locale's facts, and
 * what a page logs or tracks (the analytics dispatcher also writes each event to the app's log,
 * which the reader can send from the logs screen).
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobTest {

    @Test
    public void thePageReadsStringsItsStoreTheReadersAccessAndItsSettingsAndLogsAndTracks() throws Exception {
        Boot.app();
        final TabFragment tab = Boot.hostTab("about");
        // Running the main looper lets the web view screen be created, with its bridge attached,
        // before the bridge is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final WebView page = tab.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.webview);
        // "pugpigBridgeService" is the name the page calls the bridge by.
        final PugpigBridgeService bridge = (PugpigBridgeService) shadowOf(page).getJavascriptInterface("pugpigBridgeService");

        // The bundle's strings, with the page's values and dates put in; a name the bundle lacks reads "".
        assertEquals("\"2 of 5 free stories left\"", bridge.localizableString("{\"stringId\":\"metered_paywall_banner_description\",\"params\":[\"2\",\"5\"]}"));
        assertEquals("\"News\"", bridge.localizableString("{\"stringId\":\"menu_news\"}"));
        assertEquals("\"\"", bridge.localizableString("{\"stringId\":\"no_such_string\"}"));
        assertEquals("\"Published 6 December 2024\"", bridge.localizableDateTimeString("{\"stringId\":\"timeline_story_published\",\"datetime\":\"2024-12-06T12:00:00Z\"}"));
        // The datetime is truncated to whole seconds, so it is sent as plain ISO text with no
        // fraction.
        assertEquals("\"Updated 2 hours ago\"", bridge.localizableRelativeTimeString("{\"stringId\":\"timeline_story_updated\",\"datetime\":\""
                + Instant.now().minus(2, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS) + "\"}"));

        // The store keeps what a page sets, and each open managed page is told of the change.
        bridge.storeSet("{\"key\":\"poll\",\"value\":\"yes\"}");
        // The change notice is posted to the main thread, so the looper must run before the last
        // evaluated script is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"yes\"", bridge.storeGet("\"poll\""));
        assertEquals(PugpigBridgeService.getUpdateScriptFor("storeGet", "{\"key\":\"poll\"}"), shadowOf(page).getLastEvaluatedJavascript());
        // Setting a key with no value clears it. The key then reads "" whether it is passed quoted
        // or bare, while an empty key reads null.
        bridge.storeSet("{\"key\":\"poll\"}");
        assertEquals("\"\"", bridge.storeGet("poll"));
        assertNull(bridge.storeGet(""));

        // Signed out, then signed in: the access the page reads, and which editions it covers.
        assertEquals("{}", bridge.userInfo());
        assertEquals("inactive", new JSONObject(bridge.authorisationStatus()).getString("state"));
        assertEquals("{\"weekly-2024-11-25\":false}", bridge.issueAuthorisationStatus("[\"weekly-2024-11-25\"]"));
        final HashMap<String, String> reader = new HashMap<>();
        reader.put("username", "reader@example.com");
        reader.put("password", "reader");
        // Login completes asynchronously, so the test waits for hasAccess before reading the
        // status.
        App.getAuth().login(reader);
        try {
            Boot.waitFor(20, () -> App.getAuth().hasAccess());
            final JSONObject status = new JSONObject(bridge.authorisationStatus());
            assertEquals("active", status.getString("state"));
            assertEquals("Your subscription is active", status.getString("message"));
            assertEquals("reader-collection", status.getJSONObject("userInfo").getString("http://schema.pugpig.com/attribute/collection_access_token"));
            assertEquals("reader-collection", new JSONObject(bridge.userInfo()).getString("http://schema.pugpig.com/attribute/collection_access_token"));
            assertEquals("{\"weekly-2024-11-25\":true}", bridge.issueAuthorisationStatus("[\"weekly-2024-11-25\"]"));
            // An argument that is not a list yields an empty object instead of an error.
            assertEquals("{}", bridge.issueAuthorisationStatus("not a list"));
        } finally {
            // Logging out in finally keeps the reader from staying signed in when an assertion
            // fails.
            App.getAuth().logout();
        }

        // The page's locale, and its web view's settings: the same locale, the reader's timeline sets.
        final JSONObject locale = new JSONObject(bridge.localeInfo());
        assertEquals("en-gb", locale.getString("locale"));
        assertEquals("ltr", locale.getString("direction"));
        final JSONObject info = new JSONObject(bridge.webviewInfo());
        assertEquals(locale.toString(), info.getJSONObject("localeInfo").toString());
        final Set<String> sets = new HashSet<>();
        for (int i = 0; i < info.getJSONArray("collectionSets").length(); i++) {
            sets.add(info.getJSONArray("collectionSets").getString(i));
        }
        assertEquals(App.getTimelineSets(), sets); // the reader's choice of regions
        // The page's settings leave out baseUrl.
        assertFalse(info.has("baseUrl"));

        // What a page logs, and the events it tracks, reach the app's log; an event with no name is dropped.
        bridge.logInfo("poll page shown");
        bridge.trackAnalyticsEvent("{\"category\":\"Poll\"}");
        bridge.trackAnalyticsEvent("{\"name\":\"poll_vote\",\"category\":\"Poll\"}");
        Boot.waitFor(20, () -> Boot.log().contains("poll page shown") && Boot.log().contains("Analytics event: poll_vote Poll"));
        // The pattern also matches a nameless "Analytics event: Poll", so the count covers both
        // calls. A single match splits the log in two, so length − 1 is 1.
        assertEquals(1, Boot.log().split("Analytics event: \\S* ?Poll").length - 1);
    }
}
