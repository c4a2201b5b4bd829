package com.altero.pugpigbolt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.altero.pugpigbolt.ui.LauncherActivity;
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/**
 * The start: AppProvider boots App on the stock bundle, the local proxy serves the content server's
 * files, and the launcher takes the reader through the first-open steps into the tab container.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static HttpURLConnection get(String path) throws Exception {
        // Every request goes through the local proxy's base URL.
        return (HttpURLConnection) new URL(App.getNoxyBaseUrl() + path).openConnection();
    }

    @Test
    public void theAppBootsAndTheLauncherOpensTheContainer() throws Exception {
        Boot.app();
        // Boot.app() returns only when App is ready, so the config reads below are valid.
        assertTrue(App.isReady());
        assertEquals("localhost:8443", App.getConfig().liveDomain);
        assertEquals("news", App.getConfig().tabs.get(0).name);
        assertEquals(2, App.getConfig().helpScreens.size());

        final HttpURLConnection properties = get("/bolt_properties.json");
        assertEquals(200, properties.getResponseCode());
        try (InputStream body = properties.getInputStream()) {
            // The proxy serves the file exactly as it is. The stubs.data property names the
            // directory holding the content server's files.
            assertEquals(Files.readString(Path.of(System.getProperty("stubs.data"), "bolt_properties.json")),
                    new String(body.readAllBytes(), StandardCharsets.UTF_8));
        }
        // A page the server does not have is answered, not dropped.
        assertEquals(404, get("/no-such-page.html").getResponseCode());

        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LauncherActivity.class.getName(), launch.getComponent().getClassName());
        final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();

        // First open: the reader confirms each step (the consent platform's form, the analytics
        // question, the help screens, regions) until the app opens.
        Intent next = null;
        // Capped at 6 rounds, so a step with no way forward fails the test instead of looping.
        // Each round idles a second so that screens and delayed starts can run.
        for (int taps = 0; taps < 6 && next == null; taps++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(launcher).getNextStartedActivity();
            if (next == null) {
                final View button = Screens.firstOpenButton(launcher);
                assertNotNull(button);
                button.performClick();
            }
        }
        // The last step starts the tab container, not another first-open screen.
        assertEquals(TabContainerActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself once it has started the container.
        assertTrue(launcher.isFinishing());
    }
}
