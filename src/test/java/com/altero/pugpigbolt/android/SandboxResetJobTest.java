package com.altero.pugpigbolt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The one-time wipe of what an earlier install left behind, over two starts. App has started once
 * already in this JVM, on its own directories, so the starts here are made as App.init makes them,
 * on the directories of an earlier install kept in a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SandboxResetJobTest {
    @Rule
    public TemporaryFolder earlier = new TemporaryFolder();

    @Before
    public void boot() {
        Boot.app();
    }

    /** The app's directories as the earlier install left them; there is no external storage. */
    private Context install() {
        return new ContextWrapper(App.getContext()) {
            private File dir(String name) {
                File dir = new File(earlier.getRoot(), name);
                dir.mkdirs();
                return dir;
            }
            @Override public File getFilesDir() { return dir("files"); }
            @Override public File getCacheDir() { return dir("cache"); }
            @Override public File getObbDir() { return dir("obb"); }
            @Override public File getExternalFilesDir(String type) { return null; }
            @Override public File getExternalCacheDir() { return null; }
            @Override public File getCodeCacheDir() { return dir("code_cache"); }
            @Override public File getNoBackupFilesDir() { return dir("no_backup"); }
        };
    }

    /** A start of a new process: App.init calls the shared instance, which starts out empty. */
    private static void start(Context install) {
        ReflectionHelpers.setStaticField(SandboxReset.class, "sharedInstance", null);
        SandboxReset.sharedInstance().onApplicationCreate(install);
    }

    private List<String> names(String dir) {
        return Arrays.stream(new File(earlier.getRoot(), dir).list()).sorted().collect(Collectors.toList());
    }

    private void write(String path) throws Exception {
        File file = new File(earlier.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), path);
    }

    @Test
    public void anEarlierInstallsFilesAreSetAsideOnTheFirstStartAndRemovedOnTheNext() throws Exception {
        final Context install = install();
        write("files/library.json");
        write("files/editions/weekly/page.html");
        write("files/PugpigBolt.log");
        write("cache/thumb.png");

        start(install);
        assertEquals(List.of("PugpigBolt.log", "PugpigBoltSandboxReset.started",
                "editions.PugpigBoltSandboxReset", "library.json.PugpigBoltSandboxReset"), names("files"));
        assertEquals(List.of("thumb.png.PugpigBoltSandboxReset"), names("cache"));

        start(install);
        // the removal runs on a thread of its own, and ends by marking the reset done
        for (int i = 0; i < 100 && (!names("files").contains("PugpigBoltSandboxReset.done") || names("files").size() > 2); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("PugpigBolt.log", "PugpigBoltSandboxReset.done"), names("files"));
        assertEquals(List.of(), names("cache"));

        // once done, later starts leave the new install's files alone
        write("files/webstore.json");
        start(install);
        assertTrue(new File(earlier.getRoot(), "files/webstore.json").exists());
        assertFalse(new File(earlier.getRoot(), "files/PugpigBoltSandboxReset.started").exists());
    }
}
