package com.altero.pugpigbolt.io;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A text file packaged in the app's assets (the stock bundle). Assets are read-only.
 */
public class TextStoreAssets extends TextStore {

    private final Context context;
    private final String path;

    public TextStoreAssets(Context context, String path) {
        // This File is never opened, because both read and write are overridden. path is relative
        // to the assets root.
        super(new File(path));
        this.context = context;
        this.path = path;
    }

    /**
     * "" when the asset is missing (BoltBundle passes "" for a file no bundle folder has).
     */
    @Override
    public String read() {
        try (InputStream stream = context.getAssets().open(path)) {
            return readText(stream);
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public void write(String text) {
        // This throws rather than ignoring the call, so code that writes to a bundle asset fails
        // at once instead of losing the text.
        throw new UnsupportedOperationException("Assets are read-only: " + path);
    }
}
