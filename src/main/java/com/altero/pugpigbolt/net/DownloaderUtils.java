package com.altero.pugpigbolt.net;

import android.graphics.Bitmap;
import android.util.Size;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.util.BitmapUtils;
import com.altero.pugpigbolt.util.IRunnableWith;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the responses NewDownloader hands out into strings, bitmaps and files. Each helper reads
 * the body to the end and closes the response, so callers must not use it afterwards.
 */
public class DownloaderUtils {

    /**
     * The body as text, or null when the response has no body.
     */
    public static String getBodyFromResponse(Response response) throws IOException {
        try {
            ResponseBody body = response.body();
            return body != null ? body.string() : null;
        } finally {
            response.close();
        }
    }

    /**
     * Decodes the body as an image, scaled down to about the given size when one is given. A
     * missing or failed response, or a body that is not an image, gives the callback null, so it
     * is always called, on the calling thread.
     */
    public static void decodeBitmapFromResponse(Response response, Size size, IRunnableWith<Bitmap> callback) {
        Bitmap bitmap = null;
        if (response != null) {
            try {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    // Buffered so that the bounds can be read before the full decode.
                    InputStream stream = new BufferedInputStream(body.byteStream());
                    bitmap = size != null
                            ? BitmapUtils.loadScaledBitmap(stream, null, size.getWidth(), size.getHeight())
                            : BitmapUtils.loadScaledBitmap(stream, null, -1, -1);
                }
            } finally {
                response.close();
            }
        }
        callback.run(bitmap);
    }

    /**
     * Copies the body to a new temporary file with the given extension, for readers that need a
     * file (PdfRenderer). The caller deletes the file. Returns null when nothing could be saved.
     */
    public static File saveRawResponse(Response response, String extension) {
        File file = null;
        try {
            ResponseBody body = response.body();
            if (body != null) {
                file = File.createTempFile("raw", "." + extension, App.getContext().getCacheDir());
                try (InputStream input = body.byteStream(); OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            App.getLog().w("DownloaderUtils: could not save response: %s", e.getLocalizedMessage());
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            response.close();
        }
        return file;
    }
}
