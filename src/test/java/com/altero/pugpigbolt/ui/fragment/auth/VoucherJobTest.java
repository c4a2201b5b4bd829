/*
 * Runs voucher redemption end to end under Robolectric. It boots the app, fetches two feeds'
 * stories, opens the settings tab's voucher preference to reach the redeem form, sends a refused
 * code and then an accepted one, and checks which stories lock or unlock. The Story objects
 * fetched at the start are checked again after each step, so their lock state follows the current
 * auth state rather than the state at fetch time.
 */
package com.altero.pugpigbolt.ui.fragment.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.preference.Preference;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.fragment.SettingsFragment;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Redeeming a voucher from the settings tab's voucher item, against the stand-in's codes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherJobTest {

    /**
     * Turns the callback-based feed fetch into a blocking call: the callback stores the response
     * in an atomic reference, and the test polls with Boot.waitFor until it is set before reading
     * the articles.
     */
    private static List<Story> stories(String feedId) {
        final AtomicReference<StoriesFeed.Response> fetched = new AtomicReference<>();
        StoriesFeed.fetch(feedId, fetched::set);
        Boot.waitFor(20, () -> fetched.get() != null);
        return fetched.get().getArticles();
    }

    @Test
    public void aGoodCodeUnlocksItsEditionAndABadOneIsRefusedWithTheMessage() {
        Boot.app();
        final List<Story> weekly = stories("weekly-2024-11-25");
        // A story from a different feed is a locked control, so that the voucher can be shown to
        // unlock only its own edition.
        final Story otherEdition = stories("news-uk").get(1);
        assertTrue(weekly.get(0).isLocked() && weekly.get(1).isLocked() && otherEdition.isLocked());

        final TabFragment tab = Boot.hostTab("settings");
        // The settings screen is the tab NavHost's primary navigation fragment; the cast fails if
        // the tab opened on any other screen.
        final SettingsFragment settings = (SettingsFragment) tab.getChildFragmentManager().getPrimaryNavigationFragment();
        final Preference voucher = settings.findPreference("voucher");
        voucher.performClick();
        // Clicking the voucher preference navigates inside the tab to the redeem form, which is
        // then read back as the shown fragment.
        final RedeemVoucherFragment form = Boot.shownFragment(tab);

        // One field, the code; empty, it cannot be sent.
        assertEquals(1, form.fields.size());
        assertEquals("code", form.fields.get(0).getTag());
        assertFalse(form.binding.authSubmit.isEnabled());
        form.fields.get(0).setText("NOTACODE");
        form.binding.authSubmit.performClick();
        // The button being enabled again is the signal that the refusal has been handled, so the
        // message is read only after that.
        Boot.waitFor(20, () -> form.binding.authSubmit.isEnabled());
        assertEquals("These details were not recognised", form.binding.authMessage.getText().toString());
        assertFalse(App.getAuth().isAuthorisedByVoucher());

        form.fields.get(0).setText("WEEKLY25");
        form.binding.authSubmit.performClick();
        // A good code is detected by navigation back to the settings screen rather than by the
        // button.
        Boot.waitFor(20, () -> tab.getNavController().getCurrentDestination().getId() == R.id.settings_fragment);
        assertTrue(App.getAuth().isAuthorisedByVoucher());
        // The same Story instances fetched before redemption now report unlocked.
        assertFalse(weekly.get(0).isLocked());
        assertFalse(weekly.get(1).isLocked());
        assertTrue(otherEdition.isLocked());
        assertEquals("Voucher WEEKLY25 unlocks the weekly of 25 November 2024", voucher.getSummary().toString());

        // Clearing vouchers locks the same story again, which shows the unlock came only from the
        // voucher.
        App.getAuth().clearVouchers();
        assertTrue(weekly.get(0).isLocked());
    }
}
