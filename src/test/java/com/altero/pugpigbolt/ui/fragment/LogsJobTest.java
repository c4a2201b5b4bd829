package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.app.BuildConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The log screen, opened as the navigation graph opens it, and the version information's
 * "Share logs", both over the file AppProvider serves.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsJobTest {

    @Before
    public void boot() {
        Boot.app();
    }

    /**
     * The text AppProvider serves for uri (its openFile is Share's), or null when it serves nothing.
     * Share is asked directly: a content resolver of a later test in this JVM would make a second
     * AppProvider rather than find the one App started with.
     */
    private static String served(Uri uri) throws IOException {
        // openFile returns null for any uri the app has not handed out.
        final ParcelFileDescriptor file = App.getShare().openFile(uri);
        if (file == null) {
            return null;
        }
        // read through the descriptor itself: closing a ParcelFileDescriptor needs java.io opened to Robolectric
        try (FileInputStream in = new FileInputStream(file.getFileDescriptor())) {
            // Reads to the end of the file and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static NavController navHost(FragmentActivity host, NavDirections directions) {
        NavHostFragment navHost = new NavHostFragment();
        // commitNow makes the nav controller usable on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, navHost).setPrimaryNavigationFragment(navHost).commitNow();
        NavController nav = navHost.getNavController();
        NavGraph graph = nav.getNavInflater().inflate(R.xml.nav_graph);
        // Starting the graph at the action's destination, with the action's arguments, opens the
        // screen as navigating there would.
        graph.setStartDestination(graph.getAction(directions.getActionId()).getDestinationId());
        nav.setGraph(graph, directions.getArguments());
        shadowOf(Looper.getMainLooper()).idle();
        return nav;
    }

    @Test
    public void theLogScreenShowsTheLogAndTheVersionInfoSharesIt() throws Exception {
        // The app hands out the log only when something on the device can open a text file.
        final ComponentName viewer = new ComponentName("com.example.files", "com.example.files.TextViewerActivity");
        final IntentFilter viewsText = new IntentFilter(Intent.ACTION_VIEW);
        // The filter needs both the content scheme and the text/plain type to match the log's uri.
        viewsText.addDataScheme("content");
        viewsText.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, viewsText);
        App.getLog().i("Reader opened the log screen");
        Thread.sleep(500); // the log is written by its own thread

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // Set before setup, because the views are inflated against the theme during setup.
        controller.get().setTheme(R.style.Theme_BoltMaterialComponents);
        FragmentActivity host = controller.setup().get();
        NavController nav = navHost(host, NavGraphDirections.actionGlobalLog());
        assertEquals(R.id.log_fragment, nav.getCurrentDestination().getId());

        WebView logView = ((LogFragment) host.getSupportFragmentManager().getPrimaryNavigationFragment()
                .getChildFragmentManager().getFragments().get(0)).requireView().findViewById(R.id.log_text);
        Uri shown = Uri.parse(shadowOf(logView).getLastLoadedUrl());
        // The log is served by the app's provider, whose authority is the application id plus
        // ".provider".
        assertEquals("content://" + BuildConfig.APPLICATION_ID + ".provider", shown.getScheme() + "://" + shown.getAuthority());
        String log = served(shown);
        assertTrue(log, log.contains("Bolt: 4.2.4"));
        assertTrue(log, log.contains("Reader opened the log screen"));
        // only files the app handed out are served
        assertNull(served(shown.buildUpon().path("library.json").build()));

        SettingsFragment.showVersionInfo(host);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog versionInfo = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is "Share logs".
        versionInfo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Share goes through a chooser that wraps an ACTION_SEND carrying the same uri the log
        // screen loaded.
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(shown, email.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
