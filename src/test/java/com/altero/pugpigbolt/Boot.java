package com.altero.pugpigbolt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altero.pugpigbolt.android.AppProvider;
import com.altero.pugpigbolt.app.BuildConfig;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;

import stubs.ContentServer;

/**
 * Starts the stand-in servers, then boots the app as Android does: by creating AppProvider, whose
 * onCreate runs App.init. Once per test sandbox, since App and WorkManager keep their state there.
 */
public final class Boot {
    private Boot() {
    }

    public static void app() {
        if (App.getContext() != null) {
            return;
        }
        try {
            ContentServer.start(8443);
        } catch (BindException e) {
            // already serving: started by a test outside the sandbox, in this JVM
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Robolectric.setupContentProvider(AppProvider.class, BuildConfig.APPLICATION_ID + ".provider");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
