package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

/**
 * The review prompt once a reader has read for ten minutes, three days after this version was
 * installed: ContentGroupFragment adds the time spent on a story when the reader leaves it. The
 * program makes Play's own ReviewManager, which has no Play Store here: a request is seen as its
 * "requestInAppReview" log line.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewPromptJobTest {

    /**
     * Counts every matching "PlayCore" line since the test began, so the count is cumulative: 0
     * after the first read, 1 after the second.
     */
    private static long reviewRequests() {
        return ShadowLog.getLogsForTag("PlayCore").stream().filter(line -> line.msg.contains("requestInAppReview")).count();
    }

    /** Opens a story of the news timeline in the content pager, as the timeline's viewArticle does, then leaves it. */
    private static void readAStory(NavController nav, JSONObject story) {
        ReadStoryJobTest.openStory(nav, "news-uk", story.toString());
        // The time spent is only added when the reader leaves, so the story must be reached and
        // then popped.
        Boot.waitFor(60, () -> nav.getCurrentDestination().getId() == R.id.content_group_fragment);
        nav.popBackStack();
        Boot.waitFor(60, () -> nav.getCurrentDestination().getId() != R.id.content_group_fragment);
    }

    @Test
    public void theReviewIsRequestedWhenAStoryIsLeftAfterTenMinutesOfReadingAndThreeDays() throws Exception {
        Boot.app();
        final View news = TimelineJobTest.showTab("news");
        final TabFragment tab = FragmentManager.findFragment(news);
        final TimelineFragment.TimelineBridge bridge = TimelineJobTest.showFeed(news, "UK news");
        Boot.waitFor(60, () -> bridge.stories().contains("uk-4"));
        final JSONObject story = new JSONObject(bridge.stories()).getJSONArray("stories").getJSONObject(0);

        // Earlier sessions read for just under ten minutes, on the day this version was installed.
        final SharedPreferences settings = UserDefaults.settings;
        // The key includes the version code, so each version keeps its own install date.
        final String installedKey = "com.altero.bolt.versioninstalldate." + App.getVersionCode();
        // One millisecond short of ten minutes, so any time spent on the first read crosses the
        // mark. The install date alone then holds the request back.
        settings.edit().putLong("com.altero.bolt.reviewinteractiontime", TimeUnit.MINUTES.toMillis(10) - 1).apply();
        readAStory(tab.getNavController(), story);
        assertEquals(0, reviewRequests());

        // Three days on, the next story read passes both marks.
        settings.edit().putLong(installedKey, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).apply();
        // An install date four days back clears the three-day mark, and the reading time is
        // already past ten minutes.
        readAStory(tab.getNavController(), story);
        assertEquals(1, reviewRequests());
    }
}
