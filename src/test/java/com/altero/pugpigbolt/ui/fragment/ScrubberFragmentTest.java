/*
 * Shows ScrubberFragment as a dialog over a bare themed activity with three stories and the second
 * one current, lays out its story strip by hand, and checks that only the current item is
 * selected. Tapping the third item must report, in order, the opening, the tapped story with its
 * index, and the closing, after which the fragment is no longer added. story builds the least JSON
 * a Story needs, and findStrip searches the dialog's views for the strip.
 */
package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.domain.Story;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrubberFragmentTest {
    /**
     * Boots the app before each test, ahead of any activity or fragment the test builds.
     */
    @Before
    public void boot() {
        Boot.app();
    }

    private static Story story(String id) throws Exception {
        // Only a feed id, a base URL and an entry with an id and a relative url; for example
        // story("b") has id "b" and url "b.html".
        return new Story(new JSONObject()
                .put("feedid", "edition-1")
                .put("originalBaseURL", "https://example.com/edition-1/")
                .put("entry", new JSONObject().put("id", id).put("url", id + ".html")));
    }

    /**
     * Depth first: the view itself if it is a RecyclerView, else each child in order, so the first
     * RecyclerView met wins; null when there is none.
     */
    private static RecyclerView findStrip(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findStrip(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void highlightsTheCurrentStoryAndReportsTheTappedOne() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup inflates the activity's views, so Material Components
        // widgets find the attributes they need.
        controller.get().setTheme(R.style.Theme_BoltMaterialComponents);
        AppCompatActivity activity = controller.setup().get();

        List<Story> stories = Arrays.asList(story("a"), story("b"), story("c"));
        List<String> events = new ArrayList<>();
        ScrubberFragment scrubber = new ScrubberFragment();
        // Index 1 makes story "b" the current one, the only item expected to be selected below.
        scrubber.setItems(stories, 1);
        scrubber.setEventListener(new ScrubberFragment.EventListener() {
            @Override
            public void onScrubberOpen() { events.add("open"); }

            @Override
            public void onScrubberClose() { events.add("close"); }

            @Override
            public void onScrubberItemSelected(Story story, int index) { events.add(story.getId() + "@" + index); }
        });
        // show only commits a transaction; executing pending transactions and idling the main
        // looper create the dialog's view before the strip is searched.
        scrubber.show(activity.getSupportFragmentManager(), "scrubber");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView strip = findStrip(scrubber.requireView());
        // Until it is measured and laid out the RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition gives null; 2000 wide exactly and at most 600 tall
        // leaves room for all three items.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, 2000, strip.getMeasuredHeight());

        assertFalse(strip.findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertTrue(strip.findViewHolderForAdapterPosition(1).itemView.isSelected());

        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Advances the main looper's clock by 300 ms so callbacks posted or delayed by the tap and
        // the dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // "open" comes from showing, "c@2" from the tap on index 2, and "close" from the dismissal
        // that follows it.
        assertEquals(Arrays.asList("open", "c@2", "close"), events);
        assertFalse(scrubber.isAdded());
    }
}
