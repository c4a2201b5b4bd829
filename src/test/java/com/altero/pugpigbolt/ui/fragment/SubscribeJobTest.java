package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.Screens;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.tabs.TabFragment;
import com.android.billingclient.api.BillingClient;
import com.google.android.material.button.MaterialButton;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribing and buying in Google Play, whose billing service is the stand-in here: it sells the
 * products of its data file and buys nothing. The tests share one start of the app and run in name
 * order, since the last one takes the billing service away for the rest of that start.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SubscribeJobTest {

    /** The purchase flows the reader left without buying (USER_CANCELED, 1), from the app's log. */
    private static int flowsLeft() {
        // The parentheses are escaped because split takes a regex. Limit -1 keeps trailing empty
        // strings, so a match at the log's very end still counts: "aXbX" splits into ["a", "b",
        // ""], 3 pieces, 2 matches; without -1 the trailing "" is dropped and only 1 is counted.
        return Boot.log().split("Google Play - failed to update purchases \\(1\\)", -1).length - 1;
    }

    /**
     * Every text of every option row, rows in order; each row's children must all be TextViews or
     * the cast throws.
     */
    private static List<String> texts(ViewGroup options) {
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            final ViewGroup option = (ViewGroup) options.getChildAt(i);
            for (int j = 0; j < option.getChildCount(); j++) {
                texts.add(((TextView) option.getChildAt(j)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void levelsShowTheStoresPricesAndABuyBuysNothing() {
        Boot.app();
        // The first tab the reader sees, which loads the catalog the stories are found in
        TimelineJobTest.showTab("news");
        final AtomicReference<StoriesFeed.Response> fetched = new AtomicReference<>();
        StoriesFeed.fetch("weekly-2024-11-25", fetched::set);
        Boot.waitFor(20, () -> fetched.get() != null);
        // The story starts locked; the later checks show no buy changes that.
        final Story locked = fetched.get().findStory("w2-lead");
        assertTrue(locked.isLocked());

        final TabFragment tab = Boot.hostTab("settings");
        // The settings screen is the tab's primary navigation fragment, found through its child
        // fragment manager.
        final Preference store = ((SettingsFragment) tab.getChildFragmentManager().getPrimaryNavigationFragment()).findPreference("store");
        assertTrue(store.isVisible());
        store.performClick();
        final View view = Boot.<SubscribeFragment>shownFragment(tab).requireView();
        // The stock config's levels, the initial one selected, with the store's offers for it.
        final ViewGroup levels = view.findViewById(R.id.subscribe_toggle);
        assertEquals("Basic", ((TextView) levels.getChildAt(0)).getText().toString());
        assertEquals("Premium", ((TextView) levels.getChildAt(1)).getText().toString());
        final ViewGroup options = view.findViewById(R.id.subscription_options);
        assertEquals(List.of("Try 1 week free", "Then £4.99 every month"), texts(options));
        levels.getChildAt(1).performClick();
        // Idling runs the click's update of the options before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("£49.99 every year"), texts(options));

        // Buy starts the store's purchase flow, which the reader leaves having bought nothing.
        ((ViewGroup) options.getChildAt(0)).getChildAt(0).performClick();
        // The flow ends asynchronously; its count in the log, not a return value, shows the reader
        // left it.
        Boot.waitFor(20, () -> flowsLeft() == 1);
        // Leaving the flow keeps the settings screen in place.
        assertEquals(R.id.settings_fragment, tab.getNavController().getCurrentDestination().getId());
        assertFalse(App.getAuth().isAuthorisedByStore());
        assertFalse(App.getAuth().hasAccess());
        assertTrue(locked.isLocked());

        // The paid edition's own price on the paywall over its story; its buy goes the same way.
        tab.getNavController().navigate(NavGraphDirections.actionGlobalPaywallDialog(locked.toString()));
        // The paywall slides in once the dialog's own entry is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Looked up from the activity rather than the tab's view, as the paywall is a dialog
        // destination.
        final TextView buy = (TextView) Screens.find(tab.requireActivity(), R.id.paywall_purchase_button);
        assertEquals("Buy for £1.99", buy.getText().toString());
        buy.performClick();
        // The count is now 2, the first flow having been counted already.
        Boot.waitFor(20, () -> flowsLeft() == 2);
        assertFalse(App.getAuth().isAuthorisedForFeed("weekly-2024-11-25"));
        assertTrue(locked.isLocked());
    }

    @Test
    public void purchaseFromTheStoreIsCheckedWithTheServerWhichDecidesAccess() {
        Boot.app();
        BillingClient.purchaseForTest("reader_sub");
        // Its receipt goes to verify_subscription under the config's google_store base_url; the
        // stand-in server verifies no purchase.
        Boot.waitFor(20, () -> "No purchase could be verified".equals(App.getAuth().storeMessage()));
        // The receipt still names the product, though the server verified no purchase and gave no
        // access.
        assertTrue(App.getAuth().activeStoreReceipt().contains("\"productIds\":[\"reader_sub\"]"));
        assertFalse(App.getAuth().isAuthorisedByStore());
        assertFalse(App.getAuth().hasAccess());
    }

    /**
     * Named to sort last in name order, as the disconnect holds for the rest of the shared start.
     */
    @Test
    public void retryWithTheStoreGoneStopsSpinning() {
        Boot.app();
        BillingClient.disconnectForTest();
        // Idling lets the app hear the disconnect before the screen asks for products.
        shadowOf(Looper.getMainLooper()).idle();
        final TabFragment tab = Boot.hostTab("settings");
        tab.getNavController().navigate(NavGraphDirections.actionGlobalSubscribe());
        final View view = Boot.<SubscribeFragment>shownFragment(tab).requireView();
        assertEquals(View.GONE, view.findViewById(R.id.subscribe_toggle).getVisibility());
        assertEquals("Could not load the subscriptions.", ((TextView) view.findViewById(R.id.subscribe_retry_title)).getText().toString());

        // Asked again with no store to ask, the screen hears back at once and offers Retry again.
        final MaterialButton retry = view.findViewById(R.id.subscription_fetch_retry);
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Enabled, titled "Retry" and without an icon means the button left its loading state.
        assertTrue(retry.isEnabled());
        assertEquals("Retry", retry.getText().toString());
        assertNull(retry.getIcon());
    }
}
