package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.tabs.TabFragment;
import com.altero.pugpigbolt.viewmodel.SubscribeViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribing from the subscribe screen. Google Play is the configured store, and the real billing
 * library finds no store here, so nothing can be bought.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeJobTest {

    @Test
    public void withNoStoreTheScreenOffersNothingToBuyAndTheStoryStaysLocked() {
        Boot.app();
        // The first tab the reader sees, which loads the catalog the stories are found in
        TimelineJobTest.showTab("news");
        final AtomicReference<StoriesFeed.Response> fetched = new AtomicReference<>();
        StoriesFeed.fetch("weekly-2024-11-25", fetched::set);
        Boot.waitFor(20, () -> fetched.get() != null);
        final Story locked = fetched.get().findStory("w2-lead");
        assertTrue(locked.isLocked());

        final TabFragment tab = Boot.hostTab("settings");
        // Settings offers no subscribe item while there is no store to buy in.
        final SettingsFragment settings = (SettingsFragment) tab.getChildFragmentManager().getPrimaryNavigationFragment();
        assertFalse(settings.findPreference("store").isVisible());

        tab.getNavController().navigate(NavGraphDirections.actionGlobalSubscribe());
        shadowOf(Looper.getMainLooper()).idle();
        final SubscribeFragment screen = (SubscribeFragment) tab.getChildFragmentManager().findFragmentByTag(
                tab.getNavController().getCurrentBackStackEntry().getId());
        final View view = screen.requireView();
        assertEquals("Subscribe", ((TextView) view.findViewById(R.id.subscribe_title)).getText().toString());
        // The levels and their offers are the store's; with none, the fetch failure and its retry.
        assertEquals(View.GONE, view.findViewById(R.id.subscribe_toggle).getVisibility());
        assertEquals(0, ((ViewGroup) view.findViewById(R.id.subscription_options)).getChildCount());
        assertEquals("Could not load the subscriptions.", ((TextView) view.findViewById(R.id.subscribe_retry_title)).getText().toString());
        assertEquals("Retry", ((TextView) view.findViewById(R.id.subscription_fetch_retry)).getText().toString());

        // A purchase started as a buy button starts it: no store opens, nothing is bought.
        new ViewModelProvider(screen).get(SubscribeViewModel.class).subscribe(tab.requireActivity(), "reader_sub/monthly");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(App.getAuth().isAuthorisedByStore());
        assertFalse(App.getAuth().hasAccess());
        assertTrue(locked.isLocked());

        view.findViewById(R.id.subscribe_cancelbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.settings_fragment, tab.getNavController().getCurrentDestination().getId());
    }
}
