package com.altero.pugpigbolt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.webview.PugpigBridgeService;
import com.altero.pugpigbolt.ui.fragment.TimelineJobTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sharing a story and adding an event to the calendar from a page (the bridge calls the timeline
 * and article pages make), and sharing the log file through AppProvider, on the stand-in's
 * news-uk edition.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private static List<Story> newsUkStories() {
        final AtomicReference<StoriesFeed.Response> fetched = new AtomicReference<>();
        // The fetch answers on another thread; waitFor idles the main looper until the callback
        // has set the response.
        StoriesFeed.fetch("news-uk", fetched::set);
        Boot.waitFor(20, () -> fetched.get() != null);
        // The tests below index into this order: story 0 has a share URL, story 1 has no dates,
        // story 3 is an event.
        return fetched.get().getArticles();
    }

    /**
     * The next activity started from the app's context. App keeps the context of the first test
     * of this JVM, whose own instrumentation records what it starts.
     */
    private static Intent nextStartedFromApp() {
        // App may keep a context from an earlier test's activity thread, so its starts are read
        // from that thread's instrumentation, not this test's.
        final Object thread = ReflectionHelpers.getField(((ContextWrapper) App.getContext()).getBaseContext(), "mMainThread");
        final ShadowInstrumentation instrumentation = shadowOf((Instrumentation) ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation"));
        return ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the intent the user would pick a target for.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aPageSharesAStoryAndAddsAnEventAndAFileIsServedToTheAppTheUserPicks() throws Exception {
        Boot.app();
        // The first tab the reader sees, which loads the catalog the stories are found in
        TimelineJobTest.showTab("news");
        final List<Story> stories = newsUkStories();
        final PugpigBridgeService page = new PugpigBridgeService();

        page.shareStory(stories.get(0).jsonAugmentedStory.toString());
        final Intent share = chosen(nextStartedFromApp());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://localhost:8443/editions/news-uk/uk-1.html", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Council approves new bridge", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // A story with no share URL is not shared, and a story with no dates is no event.
        stories.get(0).jsonStory.remove("shareurl");
        page.shareStory(stories.get(0).jsonAugmentedStory.toString());
        page.addToCalendar(stories.get(1).jsonAugmentedStory.toString());
        // Both calls' work is posted to the main looper; one null check covers both of them.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedFromApp());

        page.addToCalendar(stories.get(3).jsonAugmentedStory.toString());
        shadowOf(Looper.getMainLooper()).idle();
        final Intent event = chosen(nextStartedFromApp());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Winter fair on the square", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Market Square", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(1733479200000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("https://localhost:8443/editions/news-uk/uk-4.html", event.getStringExtra("url"));

        // The log is handed out as a content URI only when some app can view it, as on a device.
        final ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        // Robolectric's package manager resolves no activity by default; registering a text/plain
        // viewer makes getExportUri hand out a URI.
        shadowOf(App.getContext().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(App.getContext().getPackageManager()).addIntentFilterForActivity(viewer,
                new IntentFilter(Intent.ACTION_VIEW, "text/plain"));
        final Uri log = App.getLog().getExportUri();
        assertNotNull(log);
        assertEquals(ContentResolver.SCHEME_CONTENT, log.getScheme());

        // Another app asks the app's provider for its type and opens it. Android makes the provider
        // once, at start (Boot made it for this JVM, in whichever test came first); it answers from
        // App's Share, so the test asks a provider of its own.
        final AppProvider provider = new AppProvider();
        // An app provider made without a Context still answers, from App's Share, which holds what
        // was handed out.
        assertEquals("text/plain", provider.getType(log));
        // Read through the descriptor itself: closing a ParcelFileDescriptor needs java.io opened
        // to Robolectric, which this JVM does not do.
        try (InputStream in = new FileInputStream(provider.openFile(log, "r").getFileDescriptor())) {
            // The log's first line begins "Bolt: ".
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("Bolt: "));
        }
        // A file that was never handed out is not served.
        assertNull(provider.openFile(log.buildUpon().path("/library.json").build(), "r"));
    }
}
