/*
 * Hosts the stock config's settings tab as the tab container does and drives its SettingsFragment:
 * text size, dark mode, auto-archive, deleting downloads, signing in and out, the screens its
 * items open, the help desk and the hidden internal settings. Before each test the app-wide values
 * the tests change are recorded and WebViewHelper's cached dark mode support is forced to true by
 * reflection; after it they are all written back. row lays out the whole list so any row has a
 * view, tapOption clicks an option in a row's toggle group, and tap clicks an item and gives the
 * activity it started.
 */
package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.Screens;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.ui.CustomSettingsActivity;
import com.altero.pugpigbolt.ui.EditTimelinesActivity;
import com.altero.pugpigbolt.ui.SavedTimelineActivity;
import com.altero.pugpigbolt.ui.SettingsContentActivity;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.ui.tabs.TabFragment;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.temporal.TemporalAmount;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stock config's settings tab, hosted as the tab container hosts it: each menu item does what
 * it says.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The hosting activity, the tab and its settings screen, set anew before each test.
     */
    private FragmentActivity activity;
    private TabFragment tab;
    private SettingsFragment settings;

    /**
     * Values read before each test and written back after it, so one test's changes do not reach
     * the next.
     */
    private double fontSize;
    private int darkMode;
    private TemporalAmount autoArchive;
    /**
     * Held as Object because it is read and written back through reflection, whatever the field's
     * declared type.
     */
    private Object darkModeFeasible;
    private String adminCode;
    private boolean configurationMode;

    @Before
    public void openSettingsTab() throws Exception {
        Boot.app();
        fontSize = App.activeFontSize();
        darkMode = App.userDarkmodeSetting();
        autoArchive = App.getEditionLibrary().getAutoArchivePeriod();
        // get(null) reads a static field.
        darkModeFeasible = darkModeFeasible().get(null);
        adminCode = App.getAdminModeCode();
        configurationMode = App.isConfigurationModeActive();
        // A WebView that can force dark content, as on most devices (Robolectric's cannot): the
        // dark mode item is offered only then.
        darkModeFeasible().set(null, true);
        tab = Boot.hostTab("settings");
        activity = tab.requireActivity();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper has idled the settings screen is the tab's primary navigation fragment;
        // the cast fails if another fragment is.
        settings = (SettingsFragment) tab.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @After
    public void restore() throws Exception {
        App.setActiveFontSize(fontSize);
        App.setUserDarkmodeSetting(darkMode);
        // The default night mode is reset along with the stored setting, since choosing a dark
        // mode option changes both, as the first test checks.
        AppCompatDelegate.setDefaultNightMode(darkMode);
        App.getEditionLibrary().setAutoArchivePeriod(autoArchive);
        App.setAdminModeCode(adminCode);
        App.setConfigurationModeActive(configurationMode);
        darkModeFeasible().set(null, darkModeFeasible);
    }

    /** What the app found out about the device's WebView */
    private static Field darkModeFeasible() throws NoSuchFieldException {
        // getDeclaredField throws NoSuchFieldException if no field has that name; setAccessible
        // lets the private static field be read and set.
        final Field cached = WebViewHelper.class.getDeclaredField("cachedDarkModeSupport");
        cached.setAccessible(true);
        return cached;
    }

    /** The row of a menu item, laid out as the list shows it */
    private View row(String key) {
        final RecyclerView list = settings.getListView();
        // A 20000-pixel tall exact size makes the list lay out and bind every row at once; a row
        // left outside the laid-out area would have no view holder. The adapter maps a preference
        // key to its position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        final int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tapOption(String key, int index) {
        // The toggle group's children are the row's options in order, so index 2 picks the third.
        final MaterialButtonToggleGroup group = row(key).findViewById(R.id.button_toggle_group);
        ((MaterialButton) group.getChildAt(index)).performClick();
    }

    private Preference item(String key) {
        final Preference preference = settings.findPreference(key);
        // A missing preference fails here with its key as the message, rather than as a
        // NullPointerException later.
        assertNotNull(key, preference);
        return preference;
    }

    private Intent tap(String key) {
        item(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the next intent the activity started, or null when there is
        // none, so each tap gets its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void readingAndDownloadSettingsAreKept() {
        // Counts TextSizeChanged broadcasts; the receiver is unregistered in the finally block
        // even if moving the slider throws.
        final AtomicInteger textSizeChanges = new AtomicInteger();
        final AppBroadcastReceiver receiver = AppBroadcastReceiver.register(App.getContext(),
                AppBroadcastReceiver.Action.TextSizeChanged, bundle -> textSizeChanges.incrementAndGet());
        try {
            ((SeekBar) row("textresize").findViewById(R.id.settings_textresize_selector)).setProgress(3);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            receiver.unregister();
        }
        // Slider position 3 gives font size 1.5, and one change sends exactly one broadcast.
        assertEquals(1.5, App.activeFontSize(), 0.001);
        assertEquals(1, textSizeChanges.get());

        // The third dark mode option is MODE_NIGHT_YES, stored as the reader's setting and applied
        // as AppCompat's default night mode.
        tapOption("darkmode", 2);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, App.userDarkmodeSetting());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The third of the config's auto-archive options, whose button reads "After a month".
        final TemporalAmount month = App.getConfig().autoArchive.options.get(2);
        tapOption("edition_auto_archive", 2);
        assertEquals(month, App.getEditionLibrary().getAutoArchivePeriod());
        assertEquals("After a month", ((MaterialButton) ((ViewGroup) row("edition_auto_archive")
                .findViewById(R.id.button_toggle_group)).getChildAt(2)).getText().toString());

        // Delete all downloads asks first: cancelled, the reader's place in an edition stays.
        App.getEditionLibrary().setEditionUserState("weekly-2024-11-18", "https://localhost:8443/editions/weekly-2024-11-18/cover.html", "");
        // The positive button of the confirmation cancels, so the edition user state set just
        // above is still there; the negative button below deletes, emptying all user state.
        item("edition_downloader").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.getEditionLibrary().getEditionUserState().containsKey("weekly-2024-11-18"));
        item("edition_downloader").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.getEditionLibrary().getEditionUserState().isEmpty());
    }

    @Test
    public void theMenuIsKeptWhenTheScreenIsRecreated() {
        // As after a rotation: a new fragment with the same arguments and the saved state.
        final SettingsFragment recreated = new SettingsFragment();
        recreated.setArguments(settings.getArguments());
        recreated.setInitialSavedState(settings.getParentFragmentManager().saveFragmentInstanceState(settings));
        // commitNow adds the fragment at once, so its preferences exist when looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recreated).commitNow();
        assertNotNull(recreated.findPreference("custom_banner"));
    }

    @Test
    public void accountItemsOpenTheirScreens() {
        final NavController nav = tab.getNavController();
        // The banner row's title and promo link come from the stock config's bundle.
        assertEquals("Reader Premium", ((TextView) row("custom_banner").findViewById(R.id.settings_bannercell_title)).getText().toString());
        // The banner's button opens the bundle's promo link.
        final View promo = row("custom_banner").findViewById(R.id.settings_bannercell_actionbutton);
        assertEquals(View.VISIBLE, promo.getVisibility());
        promo.performClick();
        assertEquals("https://localhost:8443/t/editions", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Sign in", item("account").getTitle().toString());
        item("account").performClick();
        // Tapping "Sign in" moves the tab's navigation to the login destination, whose form is
        // shown as a dialog fragment.
        assertEquals(R.id.login_fragment, nav.getCurrentDestination().getId());

        // Signed in and out with the list on screen, which lays out its changed rows again.
        final View form = Boot.<DialogFragment>shownFragment(tab).requireView();
        ((TextView) form.findViewWithTag("username")).setText("reader@example.com");
        ((TextView) form.findViewWithTag("password")).setText("reader");
        form.findViewById(R.id.auth_submit).performClick();
        // Polls until the account item reads "Sign out" and the list can lay out the auto-archive
        // row again.
        Boot.waitFor(20, () -> row("edition_auto_archive") != null && item("account").getTitle().toString().equals("Sign out"));
        assertTrue(Screens.helpDesk(settings, "zendesk_tickets").contains("Requests of reader@example.com"));
        item("account").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Boot.waitFor(20, () -> row("darkmode") != null && item("account").getTitle().toString().equals("Sign in"));
        // The help desk no longer knows the reader who signed out.
        assertTrue(Screens.helpDesk(settings, "zendesk_tickets").contains("Requests of an anonymous reader"));
        // After signing out the auto-archive row still offers three options.
        assertEquals(3, ((ViewGroup) row("edition_auto_archive").findViewById(R.id.button_toggle_group)).getChildCount());

        item("voucher").performClick();
        assertEquals(R.id.redeem_voucher_fragment, nav.getCurrentDestination().getId());
        // Back to the settings screen so the items below are read from it.
        nav.popBackStack();

        // The store's subscriptions are offered (SubscribeJobTest goes on from there); there are
        // no icons to choose among.
        assertTrue(item("store").isVisible());
        assertFalse(item("custom_icon").isVisible());
    }

    @Test
    public void helpRowsOpenTheHelpDesk() {
        final String helpScreen = Screens.helpDesk(settings, "zendesk_helpdesk");
        assertTrue(helpScreen, helpScreen.contains("url=https://localhost:8443/support/hc\n"));

        final String requestsScreen = Screens.helpDesk(settings, "zendesk_tickets");
        assertTrue(requestsScreen, requestsScreen.contains("url=https://localhost:8443/support/hc/requests\n"));
    }

    @Test
    public void pageItemsOpenTheirPages() throws InterruptedException {
        assertEquals(SavedTimelineActivity.class.getName(), tap("saved_timeline").getComponent().getClassName());

        // Offered once the catalog gives the news tab more than one feed to order.
        for (int i = 0; i < 200 && !item("edittimelines").isVisible(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(item("edittimelines").isVisible());
        assertEquals(EditTimelinesActivity.class.getName(), tap("edittimelines").getComponent().getClassName());

        final Intent privacy = tap("web");
        assertEquals(SettingsContentActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("file:///android_asset/bundle/en-gb/privacy.html", privacy.getDataString());

        final Intent help = tap("url");
        assertEquals(TabContainerActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://localhost:8443/pages/help.html", help.getDataString());

        // The internal settings open on the fifth tap of the version
        for (int i = 0; i < 4; i++) {
            // The first four taps start nothing; the fifth opens CustomSettingsActivity.
            item("version").performClick();
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        final Intent version = tap("version");
        assertEquals(CustomSettingsActivity.class.getName(), version.getComponent().getClassName());

        // There the admin code is kept as typed; without one, configuration mode is off.
        final FragmentActivity internal = Robolectric.buildActivity(CustomSettingsActivity.class, version).setup().get();
        final TextView adminCode = internal.findViewById(R.id.admin_code_input);
        // The admin code is stored as typed; clearing it turns configuration mode off although the
        // switch was left checked.
        adminCode.setText("7431");
        ((CompoundButton) internal.findViewById(R.id.configuration_mode)).setChecked(true);
        assertEquals("7431", App.getAdminModeCode());
        assertTrue(App.isConfigurationModeActive());
        adminCode.setText("");
        assertFalse(App.isConfigurationModeActive());

        // A long press shows the version information, from which the app's log is mailed
        row("version").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is a chooser that carries the ACTION_SEND intent under EXTRA_INTENT.
        final Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The subject is the app's name and version name joined by ": ".
        assertEquals(activity.getString(R.string.app_name) + ": " + activity.getString(R.string.app_version_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
