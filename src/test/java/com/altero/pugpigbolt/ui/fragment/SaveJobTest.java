/*
 * Saves two stories through the "news" tab's timeline bridge, checks the saved list and the
 * "saved" tab built from it, then forces the background update and checks that the saved stories'
 * assets end up in the downloader's cache. tabBridge hosts a tab and takes the JavaScript
 * interface its first WebView was given; stories reads the bridge's story list; save builds the
 * payload setSaved reads. The finally block undoes both saves even when an assertion fails.
 */
package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.work.WorkInfo;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.StoryManager;
import com.altero.pugpigbolt.ui.tabs.TabFragment;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.work.BoltWorker;
import com.altero.pugpigbolt.work.EnqueuedWork;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * Saving two stories from the stock "news" timeline tab through its page's bridge, then the stock
 * "saved" tab and the background download that keeps the saved stories' assets.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveJobTest {

    /** The bridge of the timeline page that a tab of the stock config shows first. */
    private static TimelineFragment.TimelineBridge tabBridge(String name) throws Exception {
        // Boot.hostTab hosts the named tab, but its WebView may not exist yet, so
        // EnqueuedWork.await polls until the activity can find one; findViewById gives the first
        // WebView in the hierarchy.
        final TabFragment tab = Boot.hostTab(name);
        EnqueuedWork.await(() -> tab.requireActivity().findViewById(R.id.webview) != null);
        final WebView webView = tab.requireActivity().findViewById(R.id.webview);
        // Robolectric's shadow WebView records each JavaScript interface under the name it was
        // added with; the cast fails if that name holds another type.
        return (TimelineFragment.TimelineBridge) shadowOf(webView).getJavascriptInterface("pugpigBridgeService");
    }

    private static JSONArray stories(TimelineFragment.TimelineBridge bridge) {
        // optJSONArray gives null rather than throwing when the bridge's JSON has no "stories"
        // key.
        return JSONUtils.parse(bridge.stories()).optJSONArray("stories");
    }

    private static String save(JSONObject story, boolean saved) throws Exception {
        // The payload setSaved reads holds the whole story object under "story" and the flag under
        // "saved".
        return new JSONObject().put("story", story).put("saved", saved).toString();
    }

    @Test
    public void savedStoriesAreListedShownInTheSavedTabAndKeptForOfflineReading() throws Exception {
        Boot.app();
        final TimelineFragment.TimelineBridge news = tabBridge("news");
        // Waits for all four stories of the feed; index 0 (uk-1) and index 2 (uk-3, the one with
        // audio) are taken next.
        EnqueuedWork.await(() -> stories(news).length() == 4);
        final JSONObject bridgeStory = stories(news).getJSONObject(0);
        final JSONObject audioStory = stories(news).getJSONObject(2);
        try {
            news.setSaved(save(bridgeStory, true));
            news.setSaved(save(audioStory, true));
            // Without a "story" key nothing is saved, so the list below still holds two entries.
            news.setSaved("{\"saved\":true}"); // no story: nothing to save
            // Each entry is a [feed id, story id] pair, and uk-3, saved second, comes first: the
            // list runs newest save first.
            assertEquals("[[\"news-uk\",\"uk-3\"],[\"news-uk\",\"uk-1\"]]",
                    new JSONObject(news.savedStories()).getJSONArray("savedStories").toString());

            // The saved tab is hosted only after the saves, so its timeline lists them, each story
            // with its id under "entry".
            final TimelineFragment.TimelineBridge saved = tabBridge("saved");
            assertEquals("uk-3", stories(saved).getJSONObject(0).getJSONObject("entry").getString("id"));
            assertEquals("uk-1", stories(saved).getJSONObject(1).getJSONObject("entry").getString("id"));

            // the background update (forced, as the custom settings screen does) fetches their assets
            BoltWorker.forceBackgroundUpdate();
            EnqueuedWork.run("BoltForcedBackgroundUpdate");
            EnqueuedWork.await(() -> !App.getDownloader().isHandlingRequests());
            // EnqueuedWork.run runs the work queued under that name and gives its WorkInfo list;
            // the download is run only once the downloader has no requests in hand.
            assertEquals(WorkInfo.State.SUCCEEDED, EnqueuedWork.run("BoltSavedAssetsDownload").get(0).getState());
            final List<HttpUrl> assets = StoryManager.getSavedPrefetchUrls();
            assertTrue(assets.contains(HttpUrl.get("https://localhost:8443/editions/news-uk/uk-3.wav")));
            // Five prefetch URLs in all for the two stories, among them uk-3's audio file, and
            // each must be in the downloader's cache.
            assertEquals(5, assets.size());
            for (HttpUrl asset : assets) {
                assertTrue(asset.toString(), App.getDownloader().getCache().isInCache(asset));
            }

            // Unsaving through the saved tab's own bridge changes its list at once, leaving uk-1
            // alone.
            saved.setSaved(save(audioStory, false));
            assertEquals(1, stories(saved).length());
            assertEquals("uk-1", stories(saved).getJSONObject(0).getJSONObject("entry").getString("id"));
        } finally {
            news.setSaved(save(bridgeStory, false));
            news.setSaved(save(audioStory, false));
        }
    }
}
