/*
 * Path and file helpers built on java.io.File. writeToFile turns a path into a file URL with
 * fileURLWithPath, opens a buffered stream through outputStreamWithURL and writes the bytes,
 * reporting any failure as false rather than throwing. removeItemAtPath deletes a directory tree
 * depth first.
 */
package com.altero.pugpigbolt.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtils {
    /**
     * @param   path the parent path to append this to.
     * @param   leaf the leaf to append to the path.
     * @returns result as string with correct '/' separation
     */
    public static String appendPath(String path, String leaf) {
        // A null path gives null; a null leaf returns the path unchanged.
        if (path == null) return null;
        if (leaf == null) return path;

        boolean pathEndsWithSlash = path.endsWith("/");
        boolean leafHasLeadingSlash = leaf.startsWith("/");
        String finalPath;
        String finalLeaf;

        // Joins with exactly one slash: "a/" + "/b", "a" + "b" and "a/" + "b" all give "a/b". Only
        // one leading slash is dropped, so "a/" + "//b" gives "a//b".
        if (pathEndsWithSlash && leafHasLeadingSlash) {
            finalPath = path;
            finalLeaf = leaf.substring(1);
        } else if (pathEndsWithSlash || leafHasLeadingSlash) {
            finalPath = path;
            finalLeaf = leaf;
        } else {
            finalPath = path + "/";
            finalLeaf = leaf;
        }
        return finalPath + finalLeaf;
    }

    /**
     * Create a directory at the given path.
     *
     * @param createIntermediates - If intermediate directories should be created.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean createDirectoryAtPath(String path, boolean createIntermediates) {
        File file = new File(path);
        // True at once for an existing directory; an existing regular file falls through to mkdir
        // or mkdirs, which then return false.
        return (file.exists() && file.isDirectory()) ||
                (createIntermediates ? file.mkdirs() : file.mkdir());
    }

    public static boolean fileExistsAtPath(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static URL fileURLWithPath(String path) {
        URL url = null;
        if (path == null) {
            throw new IllegalArgumentException();
        }
        try {
            // A relative path is made absolute, e.g. "data/x" becomes file:/data/x.
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            url = new URL("file", "", path);
        } catch (MalformedURLException ignored) {
        }
        return url;
    }


    private static OutputStream outputStreamWithURL(URL url) {

        try {
            // Any protocol other than file, or a failure to open the file, gives null, which
            // writeToURL reports as false.
            if (url.getProtocol().equals("file"))
                return new BufferedOutputStream(new FileOutputStream(url.getPath()), 8192);

        } catch (IOException ignored) {
        }

        return null;
    }

    public static void removeItemAtPath(String path) {
        removeItemAtPath(new File(path));
    }

    /**
     * Removes the file. If its a directly, it recursively removes.
     * If an error occurs, it aborts.
     */
    public static boolean removeItemAtPath(File file) {
        // Children go first because File.delete only removes empty directories; the first failure
        // stops the walk and leaves the remaining items in place.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (!removeItemAtPath(f)) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    public static boolean writeToFile(byte[] data, String path) {

        if (data == null || path == null) return false;

        URL url = fileURLWithPath(path);
        return writeToURL(data, url);
    }

    private static boolean writeToURL(byte[] data, URL url) {
        if (data == null || url == null) return false;

        boolean success = false;
        OutputStream output = outputStreamWithURL(url);
        if (output == null) return false;
        try {
            // success is reset if close fails, because the buffered stream writes its remaining
            // data on close.
            output.write(data);
            success = true;
        } catch (IOException ignored) {
        } finally {
            try {
                output.close();
            } catch (IOException ignored) {
                success = false;
            }
        }
        return success;
    }
}
