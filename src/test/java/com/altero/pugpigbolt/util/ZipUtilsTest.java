/*
 * Checks that ZipUtils.unzip writes nested entries beneath a target folder and returns false for
 * an entry whose name climbs out of it. The zip helper builds each archive in memory from
 * alternating entry names and texts.
 */
package com.altero.pugpigbolt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments alternate name, text; an odd count throws at namesAndTexts[i + 1].
     */
    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream finishes the archive, so toByteArray runs only after the try block.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void extractsNestedEntriesAndRefusesPathsOutsideTheTarget() throws IOException {
        // File.getPath drops the trailing slash, so one is added back to pass the target as a
        // folder path.
        String target = new File(tmp.getRoot(), "bundles/3/").getPath() + "/";
        assertTrue(ZipUtils.unzip(new ByteArrayInputStream(zip("bundle/config.json", "{}", "bundle/en-gb/strings.xml", "<resources/>")), target));
        assertEquals("<resources/>", new String(Files.readAllBytes(new File(target, "bundle/en-gb/strings.xml").toPath()), StandardCharsets.UTF_8));

        // "../escaped.txt" would resolve to bundles/escaped.txt, one level above the target.
        assertFalse(ZipUtils.unzip(new ByteArrayInputStream(zip("../escaped.txt", "x")), target));
        // A false result alone is not enough; the file must also not have been written.
        assertFalse(new File(tmp.getRoot(), "bundles/escaped.txt").exists());
    }
}
