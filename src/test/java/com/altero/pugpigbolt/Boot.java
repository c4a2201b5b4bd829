package com.altero.pugpigbolt;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.altero.pugpigbolt.android.AppProvider;
import com.altero.pugpigbolt.app.BuildConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        // Android binds no service that the manifest does not declare; Robolectric binds any, with
        // no binder, which firebase-sessions (its service is not declared here) would send to from a
        // Firebase thread and crash on, and Crashlytics' handler would then end the JVM.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
                RuntimeEnvironment.getApplication(), "com.google.firebase.sessions.SessionLifecycleService"));
        Robolectric.setupContentProvider(AppProvider.class, BuildConfig.APPLICATION_ID + ".provider");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
