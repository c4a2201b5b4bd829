package com.altero.pugpigbolt.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

/**
 * The properties check Session runs when the app comes to the foreground, against the stand-in's
 * bolt_properties.json (active_version 1732000000, newer than the stock bundle): the bundle is
 * fetched, unzipped and validated, and is the one the next start loads. For the version nag, the
 * app's cached copy of bolt_properties.json is given a minimum above this build (5.4); the
 * stand-in's file is unchanged, so it answers "not modified" and the app reads its cached copy.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateJobTest {
    private static final int PUBLISHED = 1732000000;

    @Before
    public void boot() {
        Boot.app();
    }

    /** The app's cached copy of bolt_properties.json, fetched first if it has none. */
    private static File cachedProperties() throws Exception {
        final HttpUrl url = HttpUrl.get(App.getBoltPropertiesUrl());
        if (!App.getDownloader().getCache().isInCache(url)) {
            final CompletableFuture<Void> fetched = new CompletableFuture<>();
            App.getDownloader().download(url.toString(), (response, error) -> {
                if (response != null) response.close();
                fetched.complete(null);
            });
            fetched.get(20, TimeUnit.SECONDS);
        }
        return App.getDownloader().getCache().cacheFileFor(url);
    }

    @Test
    public void aPublishedBundleIsFetchedForTheNextStartAndAnOutdatedBuildIsNagged() throws Exception {
        final int activeBefore = App.activeConfigurationVersion();
        final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_BoltMaterialComponents);
        final FragmentActivity reader = controller.setup().get();
        // as the app's activity callbacks record it (they are registered on the Application App started with)
        App.setForegroundActivity(reader);

        final File cached = cachedProperties();
        final byte[] published = Files.readAllBytes(cached.toPath());
        final String outdated = new String(published, StandardCharsets.UTF_8)
                .replace("\"min_build_version_googleplay\": \"5.0\"", "\"min_build_version_googleplay\": \"9.9\"");
        Files.write(cached.toPath(), outdated.getBytes(StandardCharsets.UTF_8));
        try {
            // A check that Session scheduled in an earlier test of this JVM never ran (Robolectric
            // empties the main looper between tests) and would keep UpgradeCheck waiting for it.
            final Field isChecking = UpgradeCheck.class.getDeclaredField("isChecking");
            isChecking.setAccessible(true);
            isChecking.setBoolean(null, false);
            // what Session does when the app comes to the foreground
            UpgradeCheck.schedulePropertiesUpdate();
            // the check waits 15 s, the nag 5 s more; the downloads run on their own threads
            for (int i = 0; i < 60 && (App.activeConfigurationVersion() != PUBLISHED || ShadowDialog.getLatestDialog() == null); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(200);
            }

            assertEquals(PUBLISHED, App.activeConfigurationVersion());
            assertEquals(0, BoltBundle.activeBundle.version); // this run keeps the bundle it started with
            final BoltBundle next = new BoltBundle(PUBLISHED);
            assertTrue(next.validate());
            assertEquals(PUBLISHED, new BoltConfig(next).version);

            final Dialog nag = ShadowDialog.getLatestDialog();
            assertNotNull("no version nag", nag);
            assertTrue(nag.isShowing());
            final TextView message = nag.findViewById(android.R.id.message);
            assertEquals("You are using version 5.4. Please update to version 9.9 or later.", message.getText().toString());
        } finally {
            Files.write(cached.toPath(), published);
            App.setActiveConfigurationVersion(activeBefore);
            App.setForegroundActivity(null);
            FileUtils.removeItemAtPath(new File(BoltBundle.getLocalBundleContainerPathForVersion(PUBLISHED)));
        }
    }
}
