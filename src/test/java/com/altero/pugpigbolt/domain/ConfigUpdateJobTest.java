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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * The properties check Session runs when the app first comes to the foreground. The stand-in
 * serves a copy of its data whose bolt_properties.json publishes a newer bundle (1732000000) and
 * asks for a build above this one (5.4): the bundle is fetched for the next start, which loads it,
 * and the reader is nagged to update.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateJobTest {
    private static final int PUBLISHED = 1732000000;

    @Rule
    public TemporaryFolder site = new TemporaryFolder();

    /** The stand-in's data, copied, with the minimum build raised. */
    private String publishedSite() throws Exception {
        // Files.walk lists each directory before anything inside it, so every directory is created
        // before files are copied into it.
        final Path data = Path.of(System.getProperty("stubs.data"));
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                final Path copy = site.getRoot().toPath().resolve(data.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(copy);
                else Files.copy(file, copy);
            }
        }
        final Path properties = site.getRoot().toPath().resolve("bolt_properties.json");
        // Only this exact text, spacing included, is rewritten; if the file words it differently
        // the minimum stays at 5.0 and no nag appears.
        Files.writeString(properties, Files.readString(properties)
                .replace("\"min_build_version_googleplay\": \"5.0\"", "\"min_build_version_googleplay\": \"9.9\""));
        return site.getRoot().getPath();
    }

    @Test
    public void aPublishedBundleIsLoadedOnTheNextStartAndAnOutdatedBuildIsNagged() throws Exception {
        final String data = System.getProperty("stubs.data");
        // The property is swapped only around Boot.app() and restored in finally, so a failed boot
        // still leaves later tests reading the unmodified data.
        System.setProperty("stubs.data", publishedSite());
        try {
            Boot.app();
        } finally {
            System.setProperty("stubs.data", data);
        }
        final int stock = App.getConfig().version;

        // The reader opens the app; the check waits 15 s, the nag 5 s more.
        final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_BoltMaterialComponents);
        controller.setup();
        // Each poll moves the main looper clock on by 1 s, so the 15 s check plus the 5 s nag need
        // about 20 polls before both conditions hold.
        Boot.waitFor(60, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return App.activeConfigurationVersion() == PUBLISHED && ShadowDialog.getLatestDialog() != null;
        });

        assertEquals(stock, App.getConfig().version); // this run keeps the bundle it started with
        final Dialog nag = ShadowDialog.getLatestDialog();
        assertNotNull("no version nag", nag);
        assertTrue(nag.isShowing());
        final TextView message = nag.findViewById(android.R.id.message);
        assertEquals("You are using version 5.4. Please update to version 9.9 or later.", message.getText().toString());

        // A new start loads the bundle fetched during the run above.
        Boot.restart();
        assertEquals(PUBLISHED, App.getConfig().version);
    }
}
