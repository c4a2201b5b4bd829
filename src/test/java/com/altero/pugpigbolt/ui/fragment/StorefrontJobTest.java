/*
 * Drives the editions tab through its page's JavaScript bridge in one Robolectric test. A
 * TabFragment is hosted in a bare FragmentActivity, the storefront web view is awaited, and the
 * bridge object registered on it is called directly, as the page's script would. Bridge calls
 * return JSON strings that are parsed and checked. Downloads are run as named work through
 * EnqueuedWork.run, and their progress is read from EditionUpdate broadcasts that a receiver
 * collects in order; the receiver is unregistered in the finally block.
 */
package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;
import com.altero.pugpigbolt.ui.tabs.TabFragment;
import com.altero.pugpigbolt.ui.tabs.TabFragmentArgs;
import com.altero.pugpigbolt.work.EnqueuedWork;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock "editions" tab (a storefront filtered by series), driven through its page's bridge:
 * list the weekly editions, download one, open it and delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class StorefrontJobTest {

    @Test
    public void theStorefrontListsDownloadsOpensAndDeletesEditions() throws Exception {
        // Comes first: every later step reaches the app through App, for its context, foreground
        // activity and edition library.
        Boot.app();
        final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup() runs onCreate, so the Material views the tab inflates
        // find the theme attributes they need.
        host.get().setTheme(R.style.Theme_BoltMaterialComponents);
        host.setup();
        // App follows the foreground activity through callbacks on the Application it booted with;
        // Robolectric gives each test a new Application, so App is told as those callbacks would
        App.setForegroundActivity(host.get());
        final TabFragment tab = new TabFragment();
        tab.setArguments(new TabFragmentArgs.Builder("editions").build().toBundle());
        // commitNow adds the fragment synchronously to the activity's content root, so its view
        // creation has begun before the wait below.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, "editions").commitNow();
        // The storefront web view appears asynchronously, so it is looked up only once
        // findViewById returns it.
        EnqueuedWork.await(() -> host.get().findViewById(R.id.storefront_webview) != null);
        final WebView webView = host.get().findViewById(R.id.storefront_webview);
        final StorefrontFragment.StorefrontBridge bridge =
                (StorefrontFragment.StorefrontBridge) shadowOf(webView).getJavascriptInterface("pugpigBridgeService");

        // timelines takes a JSON filter string and returns a JSON array string; series "weekly" in
        // group "editions" yields two editions, checked by index in ascending id order.
        final JSONArray weekly = new JSONArray(bridge.timelines("{\"series\":\"weekly\",\"timeline_groups\":\"editions\"}"));
        assertEquals(2, weekly.length());
        assertEquals("weekly-2024-11-18", weekly.getJSONObject(0).getString("id"));
        assertEquals("weekly-2024-11-25", weekly.getJSONObject(1).getString("id"));

        // Extras bundles of each EditionUpdate broadcast, appended in arrival order; the checks
        // below read the first and last.
        final List<Bundle> updates = new ArrayList<>();
        final AppBroadcastReceiver receiver = AppBroadcastReceiver.register(App.getContext(),
                AppBroadcastReceiver.Action.EditionUpdate, updates::add);
        try {
            bridge.startEditionDownload("{\"editionId\":\"weekly-2024-11-18\"}");
            // The download runs as work named "BoltDownload-" plus the edition id; the first
            // WorkInfo returned must have SUCCEEDED.
            assertEquals(WorkInfo.State.SUCCEEDED, EnqueuedWork.run("BoltDownload-weekly-2024-11-18").get(0).getState());
            // Updates can still arrive after the work ends, so progress is read only once the
            // latest one reports downloading as false.
            EnqueuedWork.await(() -> !updates.get(updates.size() - 1).getBoolean("downloading"));
            assertEquals(1.0, updates.get(updates.size() - 1).getDouble("progress"), 0);
            // Progress is a fraction: the first update carries 0.0 and the final one 1.0.
            assertEquals(0.0, updates.get(0).getDouble("progress"), 0);
            JSONObject edition = new JSONObject(bridge.timeline("{\"editionId\":\"weekly-2024-11-18\"}"));
            assertEquals(1.0, edition.getDouble("progress"), 0);
            assertEquals("idle", edition.getString("state"));

            bridge.openEdition("{\"editionId\":\"weekly-2024-11-18\"}");
            EnqueuedWork.await(() -> true);
            final Intent open = shadowOf(host.get()).getNextStartedActivity();
            assertEquals(TabContainerActivity.class.getName(), open.getComponent().getClassName());
            // The edition opens in TabContainerActivity, addressed by a data path of "/d/id-"
            // followed by the edition id.
            assertEquals("/d/id-weekly-2024-11-18", open.getData().getPath());

            bridge.deleteEdition("{\"editionId\":\"weekly-2024-11-18\"}");
            EnqueuedWork.await(() -> true);
            edition = new JSONObject(bridge.timeline("{\"editionId\":\"weekly-2024-11-18\"}"));
            // After deletion the edition is still returned by timeline, but with progress 0.0 and
            // absent from the library's downloaded identifiers.
            assertEquals(0.0, edition.getDouble("progress"), 0);
            assertFalse(App.getEditionLibrary().getDownloadedIdentifiers().contains("weekly-2024-11-18"));

            // an id the catalog does not have: its download fails and the page gets the error
            updates.clear();
            bridge.startEditionDownload("{\"editionId\":\"no-such-edition\"}");
            assertEquals(WorkInfo.State.FAILED, EnqueuedWork.run("BoltDownload-no-such-edition").get(0).getState());
            // The list starts empty this time, so it is checked for emptiness before its last
            // element is read.
            EnqueuedWork.await(() -> !updates.isEmpty() && !updates.get(updates.size() - 1).getBoolean("downloading"));
            assertEquals("no feed found", updates.get(updates.size() - 1).getString("downloadError"));
            // For an id the catalog lacks, timeline returns an empty string rather than JSON.
            assertEquals("", bridge.timeline("{\"editionId\":\"no-such-edition\"}"));
            bridge.deleteEdition("{\"editionId\":\"no-such-edition\"}");
            EnqueuedWork.await(() -> true);
        } finally {
            receiver.unregister();
        }
    }
}
