package com.altero.pugpigbolt.net.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.util.ClassUtils;
import com.altero.pugpigbolt.ui.fragment.TimelineJobTest;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Dispatch to the providers of an analytics config: the Airship module, made by name as App makes
 * it (its SDK is the stand-in, which keeps what it is sent), and a provider that keeps the screen
 * views it is given. The stock bundle configures no provider, so the dispatcher is made here as
 * App makes its own. Filtered events are AnalyticsDispatcherTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {
    /** Keeps the screen views it is given, with their parameters. */
    static class ScreenViews extends AnalyticsProvider {
        final List<Map<String, String>> views = new ArrayList<>();

        ScreenViews() { super(new BoltConfig.EmptyConfig(), false); }

        @Override public void setScreen(Activity activity, String name, Map<String, String> dimensions) { views.add(dimensions); }
        @Override public void sendEvent(String name, String category, String param, Map<String, String> dimensions) {}
        @Override public void setEnabled(boolean enabled) {}
        @Override public void setUserInfo(Map<String, String> userInfo, Map<String, List<String>> topics) {}
    }

    @Before
    public void boot() {
        Boot.app();
        // The first tab the reader sees, which loads the catalog the stories are found in
        TimelineJobTest.showTab("news");
    }

    @Test
    public void eventsAndScreenViewsReachEachProviderWithTheirParameters() throws Exception {
        final CompletableFuture<Story> ukStory = new CompletableFuture<>();
        StoriesFeed.fetch("news-uk", response -> ukStory.complete(response.findStory("uk-1")));
        final Story story = ukStory.get(20, TimeUnit.SECONDS);
        final Activity reader = Robolectric.buildActivity(Activity.class).setup().get();

        final AnalyticsDispatcher dispatcher = new AnalyticsDispatcher();
        final boolean trackingWas = dispatcher.isEnabled();
        dispatcher.addProvider(ClassUtils.instanceFromName("AnalyticsUrbanAirship", "com.altero.pugpigbolt.modules", AnalyticsProvider.class,
                new BoltConfig.UrbanAirshipConfig(new JSONObject("{\"productionAppKey\":\"key\",\"productionAppSecret\":\"secret\",\"whitelist\":[\"*\"]}")), false));
        final ScreenViews screenViews = new ScreenViews();
        dispatcher.addProvider(screenViews);
        final com.urbanairship.analytics.Analytics airship = UAirship.shared().getAnalytics();
        try {
            dispatcher.setEnabled(true);
            dispatcher.setScreen(reader, "/ArticleView/news-uk", story);
            dispatcher.setScreen(reader, "/ArticleView/news-uk", story); // the same screen again is not a new view
            dispatcher.trackShare(null, story, null, "com.example.mail");

            assertEquals(List.of("/ArticleView/news-uk"), airship.screens);
            assertEquals(1, screenViews.views.size());
            assertEquals("uk-1", screenViews.views.get(0).get("pugpigID"));
            assertEquals(story.getTitle(), screenViews.views.get(0).get("pugpigPageName"));
            assertEquals("news-uk", screenViews.views.get(0).get("pugpigEditionID"));
            assertEquals(1, airship.events.size());
            final CustomEvent share = (CustomEvent) airship.events.get(0);
            assertEquals("BoltShare", share.eventName);
            assertEquals("/ArticleView", share.properties.get("category"));
            assertEquals("com.example.mail", share.properties.get("param"));
            assertEquals("uk-1", share.properties.get("pugpigID"));

            // a reader who turns tracking off sends nothing more
            dispatcher.setEnabled(false);
            dispatcher.trackShare(null, story, null, "com.example.chat");
            assertEquals(1, airship.events.size());
        } finally {
            dispatcher.setEnabled(trackingWas);
        }
    }
}
