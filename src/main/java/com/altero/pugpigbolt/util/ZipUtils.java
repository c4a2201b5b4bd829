package com.altero.pugpigbolt.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded archives such as a config bundle.zip.
 */
public class ZipUtils {

    /**
     * Extracts every entry below targetFolder, creating folders as needed. An entry whose path
     * would land outside targetFolder (e.g. "../x") fails the whole unzip, as does any read or
     * write error; files written before the failure are left in place.
     */
    public static boolean unzip(InputStream stream, String targetFolder) {
        try (ZipInputStream zip = new ZipInputStream(stream)) {
            String root = new File(targetFolder).getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(targetFolder, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return false;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
