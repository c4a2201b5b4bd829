package com.altero.pugpigbolt.io;

import android.util.AtomicFile;

import com.altero.pugpigbolt.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * One UTF-8 text file holding a piece of app state (read stories, saved stories, viewed feeds) or
 * a log. Writes replace the whole file atomically, so a crash never leaves half a JSON document.
 */
public class TextStore {

    private final File file;

    public TextStore(File file) {
        this.file = file;
    }

    /**
     * The file's text, or "" when it does not exist or cannot be read, which callers treat as
     * "nothing stored yet". It reads the file directly: a write only ever renames a complete file
     * into place, and AtomicFile's own read would discard a write still in progress.
     */
    public String read() {
        try (InputStream stream = new FileInputStream(file)) {
            return readText(stream);
        } catch (IOException e) {
            // A missing file arrives here as FileNotFoundException, so it reads as "" just like an
            // unreadable one.
            return "";
        }
    }

    static String readText(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((count = stream.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        // The text is decoded once at the end, not per buffer, so a multi-byte character split
        // across two 8192-byte reads stays whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Creates missing parent folders; a failed write is logged and the previous text kept.
     */
    public void write(String text) {
        AtomicFile atomicFile = new AtomicFile(file);
        FileOutputStream stream = null;
        try {
            // The bytes go to a new file that finishWrite renames over the old one. failWrite
            // deletes the new file, so the previous text remains.
            stream = atomicFile.startWrite();
            stream.write(text.getBytes(StandardCharsets.UTF_8));
            atomicFile.finishWrite(stream);
        } catch (IOException e) {
            if (stream != null) {
                atomicFile.failWrite(stream);
            }
            App.getLog().w("Failed to write %s: %s", file.getPath(), e.toString());
        }
    }
}
