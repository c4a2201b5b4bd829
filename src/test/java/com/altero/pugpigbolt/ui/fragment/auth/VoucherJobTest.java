package com.altero.pugpigbolt.ui.fragment.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.StoriesFeed;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.fragment.SettingsFragment;
import com.altero.pugpigbolt.ui.tabs.TabFragment;
import com.altero.pugpigbolt.ui.tabs.TabFragmentArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Redeeming a voucher from the settings tab's voucher item, against the stand-in's codes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherJobTest {

    /** Idles the main looper until done, for up to 20 s of real time (the looper's clock stands still). */
    private static void waitFor(BooleanSupplier done) {
        for (Instant end = Instant.now().plusSeconds(20); !done.getAsBoolean() && Instant.now().isBefore(end); ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<Story> stories(String feedId) {
        final AtomicReference<StoriesFeed.Response> fetched = new AtomicReference<>();
        StoriesFeed.fetch(feedId, fetched::set);
        waitFor(() -> fetched.get() != null);
        return fetched.get().getArticles();
    }

    @Test
    public void aGoodCodeUnlocksItsEditionAndABadOneIsRefusedWithTheMessage() {
        Boot.app();
        final List<Story> weekly = stories("weekly-2024-11-25");
        final Story otherEdition = stories("news-uk").get(1);
        assertTrue(weekly.get(0).isLocked() && weekly.get(1).isLocked() && otherEdition.isLocked());

        final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        host.get().setTheme(R.style.Theme_BoltMaterialComponents);
        host.setup();
        final TabFragment tab = new TabFragment();
        tab.setArguments(new TabFragmentArgs.Builder("settings").build().toBundle());
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "settings").commitNow();
        final SettingsFragment settings = (SettingsFragment) tab.getChildFragmentManager().getPrimaryNavigationFragment();
        final Preference voucher = settings.findPreference("voucher");
        voucher.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RedeemVoucherFragment form = (RedeemVoucherFragment) tab.getChildFragmentManager().findFragmentByTag(
                tab.getNavController().getCurrentBackStackEntry().getId());

        // One field, the code; empty, it cannot be sent.
        assertEquals(1, form.fields.size());
        assertEquals("code", form.fields.get(0).getTag());
        assertFalse(form.binding.authSubmit.isEnabled());
        form.fields.get(0).setText("NOTACODE");
        form.binding.authSubmit.performClick();
        waitFor(() -> form.binding.authSubmit.isEnabled());
        assertEquals("These details were not recognised", form.binding.authMessage.getText().toString());
        assertFalse(App.getAuth().isAuthorisedByVoucher());

        form.fields.get(0).setText("WEEKLY25");
        form.binding.authSubmit.performClick();
        waitFor(() -> tab.getNavController().getCurrentDestination().getId() == R.id.settings_fragment);
        assertTrue(App.getAuth().isAuthorisedByVoucher());
        assertFalse(weekly.get(0).isLocked());
        assertFalse(weekly.get(1).isLocked());
        assertTrue(otherEdition.isLocked());
        assertEquals("Voucher WEEKLY25 unlocks the weekly of 25 November 2024", voucher.getSummary().toString());

        App.getAuth().clearVouchers();
        assertTrue(weekly.get(0).isLocked());
    }
}
