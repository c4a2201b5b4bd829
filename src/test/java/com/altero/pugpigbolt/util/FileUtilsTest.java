/*
 * Checks FileUtils path joining and its create, write, exist and remove helpers on a temporary
 * directory.
 */
package com.altero.pugpigbolt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileUtilsTest {
    /**
     * JUnit's TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appendPathJoinsWithOneSlash() {
        assertEquals("a/b", FileUtils.appendPath("a", "b"));
        assertEquals("a/b", FileUtils.appendPath("a/", "/b"));
        assertEquals("a/b", FileUtils.appendPath("a/", "b"));
        assertEquals("a", FileUtils.appendPath("a", null));
    }

    @Test
    public void writesCreatesAndRemovesFiles() {
        String dir = FileUtils.appendPath(tmp.getRoot().getPath(), "x/y");
        // Neither x nor y exists yet, so the call fails with the flag false and succeeds with it
        // true.
        assertFalse(FileUtils.createDirectoryAtPath(dir, false));
        assertTrue(FileUtils.createDirectoryAtPath(dir, true));
        String file = FileUtils.appendPath(dir, "f.txt");
        assertTrue(FileUtils.writeToFile("hello".getBytes(), file));
        assertEquals(5, new File(file).length());
        // Removing the parent x also removes what it holds, so the file inside is gone.
        FileUtils.removeItemAtPath(FileUtils.appendPath(tmp.getRoot().getPath(), "x"));
        assertFalse(FileUtils.fileExistsAtPath(file));
    }
}
