package com.altero.pugpigbolt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altero.pugpigaudio.io.AudioPlayerCache;
import com.altero.pugpigbolt.android.AppProvider;
import com.altero.pugpigbolt.android.SandboxReset;
import com.altero.pugpigbolt.app.BuildConfig;
import com.altero.pugpigbolt.ui.tabs.TabFragment;
import com.altero.pugpigbolt.ui.tabs.TabFragmentArgs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.ContentServer;

/**
 * Starts the stand-in servers, then boots the app as Android does: by creating AppProvider, whose
 * onCreate runs App.init. Once per test sandbox, since App and WorkManager keep their state there.
 * Also hosts a tab as the tab container would, waits on the main looper, and reads the app's log.
 */
public final class Boot {
    private Boot() {
    }

    public static void app() {
        // A context means App.init already ran in this sandbox, so a second call does nothing and
        // every test may call app() from its setup.
        if (App.getContext() != null) {
            return;
        }
        try {
            ContentServer.start(8443);
        } catch (BindException e) {
            // already serving: started by a test outside the sandbox, in this JVM
        } catch (IOException e) {
            // Any other I/O failure stops the boot; it is rethrown unchecked so app() needs no
            // throws clause.
            throw new UncheckedIOException(e);
        }
        // Android binds no service that the manifest does not declare; Robolectric binds any, with
        // no binder, which firebase-sessions (its service is not declared here) would send to from a
        // Firebase thread and crash on, and Crashlytics' handler would then end the JVM.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
                RuntimeEnvironment.getApplication(), "com.google.firebase.sessions.SessionLifecycleService"));
        // The authority must be the one AppProvider is registered under; creating the provider
        // runs its onCreate, which runs App.init.
        Robolectric.setupContentProvider(AppProvider.class, BuildConfig.APPLICATION_ID + ".provider");
        // Runs what the start posted to the main looper, so callers see a started app.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A later start of the app, in a new process as Android makes it: what a process keeps for its
     * life (App's start, the sandbox reset's state, the audio cache's hold on its folder) ends, and
     * App.init runs again as AppProvider runs it. WorkManager, made once per test process, is kept.
     */
    public static void restart() {
        // The audio cache lets go of its folder first, as a process ending would, before the next
        // start looks at the app's files.
        AudioPlayerCache.getCache().release();
        // With the shared instance cleared, SandboxReset reads its state afresh, as in a new
        // process; SandboxResetJobTest depends on this.
        ReflectionHelpers.setStaticField(SandboxReset.class, "sharedInstance", null);
        // Cleared so App is in the state a new process gives it before init runs.
        ReflectionHelpers.setField(App.INSTANCE, "applicationContext", null);
        App.INSTANCE.init(RuntimeEnvironment.getApplication(), BuildConfig.APPLICATION_ID + ".provider");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hosts the config's named tab as TabContainerActivity would (it stops at its signature check
     * here): a TabFragment in a plain activity with the app's theme.
     */
    public static TabFragment hostTab(String name) {
        final ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup inflates any view: Material views refuse to inflate under
        // a plain framework theme.
        host.get().setTheme(R.style.Theme_BoltMaterialComponents);
        host.setup();
        final TabFragment tab = new TabFragment();
        tab.setArguments(new TabFragmentArgs.Builder(name).build().toBundle());
        // commitNow, so the tab is added and created before it is returned.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab, name).commitNow();
        return tab;
    }

    /** The fragment of the tab's current destination, once the main looper has shown it */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shownFragment(TabFragment tab) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets pending navigation commit; the tab's child fragments are tagged with
        // their back stack entry's id.
        return (T) tab.getChildFragmentManager().findFragmentByTag(tab.getNavController().getCurrentBackStackEntry().getId());
    }

    /** The app's log as the reader would send it, or "" before anything is written. */
    public static String log() {
        try {
            // Any failure, such as no log file yet, reads as "", so a caller can poll this until
            // text shows up.
            return Files.readString(App.getLog().getExportFile().toPath());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Idles the main looper until done holds, failing after the given seconds of real time (the
     * looper's clock stands still while it is paused).
     */
    public static void waitFor(int seconds, BooleanSupplier done) {
        // seconds is widened to long before multiplying: 30 s is 30_000_000_000 ns, past the int
        // range.
        final long end = System.nanoTime() + seconds * 1_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // Checked only after done, so a condition that holds right at the deadline still
            // passes.
            assertTrue("timed out", System.nanoTime() < end);
            try {
                // The sleep gives background threads real time to post their work, since the
                // paused looper's clock does not move.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
