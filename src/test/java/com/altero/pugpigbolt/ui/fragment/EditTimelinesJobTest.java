/*
 * Checks that reordering and switching feeds in EditTimelinesActivity, and ticking regions in the
 * timeline-set screen, change the ordered feed list the catalog gives for the news group. Setup
 * boots the app, snapshots the regions set's selection and waits for the catalog feed to load.
 * Teardown puts the selection back and removes the stored news order and switches. The test sends
 * real touch events and clicks, and compares the tab's feeds once each activity has been
 * destroyed.
 */
package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.FeedSuccess;
import com.altero.pugpigbolt.ui.EditTimelinesActivity;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The feeds of the news tab (news-uk, news-europe in the stand-in catalog) follow what the reader
 * chooses in Edit timelines and in the regions timeline set.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTimelinesJobTest {

    /**
     * The config's regions timeline set, whose selection the test changes and restore puts back.
     */
    private BoltConfig.TimelineSet regions;
    private Set<String> regionsAsFound;

    @Before
    public void boot() throws InterruptedException {
        Boot.app();
        regions = App.getConfig().timelineSets.get("regions");
        regionsAsFound = regions.getSelected();
        // Polls up to 200 times, 100 ms apart, so about 20 seconds at most; idling between sleeps
        // lets results posted to the main thread land. If the catalog never loads, the loop just
        // ends and the test goes on.
        for (int i = 0; i < 200 && !(App.getCatalogFeed().getState().getValue() instanceof FeedSuccess); i++) {
            Thread.sleep(100);
            idle(0);
        }
    }

    @After
    public void restore() {
        regions.setSelected(regionsAsFound);
        final UserDefaults defaults = new UserDefaults();
        // Stored per tab: each key is the resource string with the group name appended, here news.
        defaults.remove(App.getContext().getString(R.string.preference_key_feeds_ids) + "news");
        defaults.remove(App.getContext().getString(R.string.preference_key_feeds_enabled) + "news");
        defaults.synchronize();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The feeds the news tab shows, in its order */
    private static List<String> newsTab() {
        // A failure folds to an empty list, so a failed catalog shows up as a mismatch in the
        // assertions rather than as an exception.
        return App.getCatalogFeed().getState().getValue().filteredByAuthorisedOrderedFeedsForGroup("news")
                .fold(feeds -> feeds.stream().map(feed -> feed.identifier).collect(Collectors.toList()), failure -> new ArrayList<String>());
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when the tree
     * has none.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Only rows with a bound view holder are found; a position with no holder would throw a
        // NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a row and drags it down over the next one, as a finger does */
    private static void dragDown(RecyclerView list, int position) {
        final View row = row(list, position);
        final float x = row.getWidth() / 2f;
        // Touches at the centre of the row.
        final float y = row.getTop() + row.getHeight() / 2f;
        final long down = SystemClock.uptimeMillis();
        // A down followed by a second of idling lets the long-press time pass, so the row is
        // picked up before it moves.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(1000);
        // Six moves of a quarter row each carry the finger one and a half rows down; for a 100 px
        // row that is from y to y+150, past the middle of the next row.
        for (int step = 1; step <= 6; step++) {
            // No frames in between: the held row's edge scrolling would run frame after frame
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() * 0.25f, 0));
        }
        // Lifting at that same 1.5 rows drops the row; the half-second idle lets the move and the
        // adapter update settle.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + 1.5f * row.getHeight(), 0));
        idle(500);
    }

    private static String title(RecyclerView list, int position) {
        return ((android.widget.TextView) row(list, position).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void orderSwitchesAndTimelineSetChangeTheTabsFeeds() {
        assertEquals(List.of("news-uk", "news-europe"), newsTab());

        // Edit timelines, as the settings open it: Europe dragged above UK.
        ActivityController<EditTimelinesActivity> edit = Robolectric.buildActivity(EditTimelinesActivity.class).setup();
        idle(100);
        RecyclerView list = list(edit.get().getWindow().getDecorView());
        // Titles are read from the screen rather than written out, so the checks hold whatever
        // labels the config gives.
        final String uk = title(list, 0);
        final String europe = title(list, 1);
        dragDown(list, 0);
        assertEquals(europe, title(list, 0));
        // The order is checked only after the activity has gone through pause, stop and destroy.
        edit.pause().stop().destroy();
        assertEquals(List.of("news-europe", "news-uk"), newsTab());

        // Europe switched off; the last feed left on cannot be switched off.
        edit = Robolectric.buildActivity(EditTimelinesActivity.class).setup();
        idle(100);
        list = list(edit.get().getWindow().getDecorView());
        assertEquals(europe, title(list, 0));
        // A click toggles a row's switch: the first turns Europe off, and the second, on UK, is
        // refused because UK is then the only feed on, so UK stays checked.
        row(list, 0).performClick();
        row(list, 1).performClick();
        assertTrue(((Checkable) row(list, 1)).isChecked());
        assertEquals(uk, title(list, 1));
        edit.pause().stop().destroy();
        assertEquals(List.of("news-uk"), newsTab());
        // Clears the stored news order and switches and resets the regions selection, so the next
        // part starts from the default feeds.
        restore();

        // The regions timeline set, as a screen of a tab: UK unticked leaves Europe.
        final TabFragment tab = Boot.hostTab("settings");
        final NavController nav = tab.getNavController();
        // Opens the timeline-set screen inside the settings tab's own navigation.
        nav.navigate(NavGraphDirections.actionGlobalTimelineSet("regions"));
        idle(100);
        final FeedSelectFragment select = (FeedSelectFragment) tab.getChildFragmentManager().getPrimaryNavigationFragment();
        // Rows are found by their tag, the region's identifier.
        select.requireView().findViewWithTag("uk").performClick();
        select.requireView().findViewById(R.id.onboarding_nextbutton).performClick();
        idle(100);
        // Next leaves the screen, returning to settings with the new selection saved to the set.
        assertEquals(R.id.settings_fragment, nav.getCurrentDestination().getId());
        assertEquals(Set.of("europe"), regions.getSelected());
        assertEquals(List.of("news-europe"), newsTab());

        // A set the config does not have: the screen leaves at once.
        nav.navigate(NavGraphDirections.actionGlobalTimelineSet("nosuchset"));
        idle(100);
        // An unknown set name pops straight back, leaving settings as the current destination.
        assertEquals(R.id.settings_fragment, nav.getCurrentDestination().getId());
    }
}
