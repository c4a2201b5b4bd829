/*
 * Drives the app's shared analytics dispatcher through a screen view and a share, then checks what
 * the Airship SDK recorded. A story is fetched from the news-uk stories feed, and a blank built
 * activity serves as the reader's screen. The SDK's screen and event counts are taken first, so
 * only entries added here are compared. The dispatcher's enabled flag is put back afterwards.
 */
package com.altero.pugpigbolt.net.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.fragment.TimelineJobTest;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Dispatch to the stock config's providers: Firebase and the Airship module (its SDK is the
 * stand-in, which keeps what it is sent). Filtered events are AnalyticsDispatcherTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {

    @Before
    public void boot() {
        Boot.app();
        // The first tab the reader sees, which loads the catalog the stories are found in
        TimelineJobTest.showTab("news");
    }

    @Test
    public void eventsAndScreenViewsReachEachProviderWithTheirParameters() throws Exception {
        // The feed callback completes this future, so the test waits at most 20 seconds for the
        // story instead of racing the fetch.
        final CompletableFuture<Story> ukStory = new CompletableFuture<>();
        StoriesFeed.fetch("news-uk", response -> ukStory.complete(response.findStory("uk-1")));
        final Story story = ukStory.get(20, TimeUnit.SECONDS);
        final Activity reader = Robolectric.buildActivity(Activity.class).setup().get();

        final AnalyticsDispatcher dispatcher = App.getAnalytics();
        // Tracking state belongs to the whole app, so it is saved here and restored in finally.
        final boolean trackingWas = dispatcher.isEnabled();
        assertNotNull(dispatcher.getProviderByName("com.altero.pugpigbolt.modules.AnalyticsFirebase"));
        final com.urbanairship.analytics.Analytics airship = UAirship.shared().getAnalytics();
        // The SDK's lists may already hold entries from boot or earlier tests, so only entries
        // after these counts are checked.
        final int screensBefore = airship.screens.size();
        final int eventsBefore = airship.events.size();
        try {
            dispatcher.setEnabled(true);
            dispatcher.setScreen(reader, "/ArticleView/news-uk", story);
            dispatcher.setScreen(reader, "/ArticleView/news-uk", story); // the same screen again is not a new view
            dispatcher.trackShare(null, story, null, "com.example.mail");

            // The two identical setScreen calls yield exactly one recorded screen.
            assertEquals(List.of("/ArticleView/news-uk"), airship.screens.subList(screensBefore, airship.screens.size()));
            assertEquals(eventsBefore + 1, airship.events.size());
            final CustomEvent share = (CustomEvent) airship.events.get(eventsBefore);
            assertEquals("BoltShare", share.eventName);
            assertEquals("/ArticleView", share.properties.get("category"));
            // The last argument of trackShare arrives as param, and the story supplies the id,
            // title and edition properties below.
            assertEquals("com.example.mail", share.properties.get("param"));
            assertEquals("uk-1", share.properties.get("pugpigID"));
            assertEquals(story.getTitle(), share.properties.get("pugpigPageName"));
            assertEquals("news-uk", share.properties.get("pugpigEditionID"));

            // a reader who turns tracking off sends nothing more
            dispatcher.setEnabled(false);
            dispatcher.trackShare(null, story, null, "com.example.chat");
            // After disabling, the count stays at one new event, so sending stops at once.
            assertEquals(eventsBefore + 1, airship.events.size());
        } finally {
            dispatcher.setEnabled(trackingWas);
        }
    }
}
