package com.altero.pugpigbolt.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altero.pugpigbolt.Boot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The one-time wipe of what an earlier install left behind, over the app's starts: files in the
 * app's directories before its first start are set aside by that start and removed by the next;
 * once that is done, later starts leave the app's files alone.
 */
@RunWith(RobolectricTestRunner.class)
public class SandboxResetJobTest {
    /**
     * The suffix added to each set-aside name: "library.json" becomes
     * "library.json.PugpigBoltSandboxReset".
     */
    private static final String SET_ASIDE = ".PugpigBoltSandboxReset";

    private static File files() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    private static File cache() {
        return RuntimeEnvironment.getApplication().getCacheDir();
    }

    private static List<String> names(File dir) {
        return Arrays.asList(dir.list());
    }

    private static boolean anySetAside(File dir) {
        return names(dir).stream().anyMatch(name -> name.endsWith(SET_ASIDE));
    }

    private static void write(File dir, String path) throws Exception {
        File file = new File(dir, path);
        // Parent folders are made so nested paths such as editions/weekly/page.html can be
        // written; each file holds its own path.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), path);
    }

    @Test
    public void anEarlierInstallsFilesAreSetAsideOnTheFirstStartAndRemovedOnTheNext() throws Exception {
        // Written before the first start, so they stand for what an earlier install left.
        write(files(), "library.json");
        write(files(), "editions/weekly/page.html");
        write(cache(), "thumb.png");

        Boot.app();
        assertTrue(names(files()).containsAll(List.of("PugpigBoltSandboxReset.started",
                "library.json" + SET_ASIDE, "editions" + SET_ASIDE)));
        assertTrue(names(cache()).contains("thumb.png" + SET_ASIDE));
        assertTrue(names(files()).contains("PugpigBolt.log")); // the log is kept in place

        Boot.restart();
        // the removal runs on a thread of its own, and ends by marking the reset done
        for (int i = 0; i < 100 && !names(files()).contains("PugpigBoltSandboxReset.done"); i++) {
            Thread.sleep(100);
        }
        assertFalse(anySetAside(files()));
        assertFalse(anySetAside(cache()));
        assertFalse(names(files()).contains("PugpigBoltSandboxReset.started"));

        // once done, later starts leave the app's files alone
        write(files(), "notes.json");
        // A file written after the reset is done must survive this start.
        Boot.restart();
        assertTrue(names(files()).contains("notes.json"));
        assertFalse(anySetAside(files()));
    }
}
