/*
 * Decodes bitmaps from streams at a reduced size and picks one image from a srcset-style string.
 * loadScaledBitmap can take options already filled by loadBitmapOptions; without them, and only
 * when the stream supports mark and reset, it reads the bounds itself. Either way
 * calculateInSampleSize turns those bounds into a power-of-two sample size before the real decode.
 * sourceImageFromSourceSet compares the candidate densities with the device density that App
 * reports.
 */
package com.altero.pugpigbolt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;

import com.altero.pugpigbolt.App;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    /**
     * Scaled decodes ask for RGB_565, two bytes per pixel with no alpha, while createSolidBitmap
     * uses ARGB_8888.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final Bitmap.Config preferredConfig = Bitmap.Config.RGB_565;

    public static class SourceImage {
        public String url;
        public float density;

        public SourceImage(String url, float density) {
            this.url = url;
            this.density = density;
        }
    }

    /**
     * Example: a 4000x3000 image with a requested 500x500 gives halves 2000x1500, then sample size
     * 2 (1000x750 still above), then 4 (500 is not above 500), so the result is 4 and the decode
     * is 1000x750. Bounds of 0 give 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        if (imageHeight > reqHeight || imageWidth > reqWidth) {
            int halfHeight = imageHeight / 2;
            int halfWidth = imageWidth / 2;
            // Doubling stops before either halved dimension reaches the requested size, so the
            // decoded image stays at least as large as requested on both axes.
            while (halfHeight / sampleSize > reqHeight && halfWidth / sampleSize > reqWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    @SuppressWarnings("SameParameterValue")
    public static Bitmap createSolidBitmap(int width, int height, int colour) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bm.eraseColor(colour);
        return bm;
    }

    /**
     * Reads only the header bounds into outWidth and outHeight; the stream is consumed by this
     * read, so loadScaledBitmap needs a fresh stream with these options.
     */
    public static BitmapFactory.Options loadBitmapOptions(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = preferredConfig;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return options;
    }

    @Nullable
    public static Bitmap loadScaledBitmap(InputStream stream, @Nullable BitmapFactory.Options options, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        // True when the caller supplied options; the bounds decode is then skipped and the
        // caller's outWidth and outHeight are used.
        boolean releaseOptions = options != null;
        try {
            if (!releaseOptions) {
                options = new BitmapFactory.Options();
            }
            options.inPreferredConfig = preferredConfig;
            // A -1 in either dimension means decode at full size.
            if (reqWidth != -1 && reqHeight != -1) {
                // Bounds are read only when the stream can rewind; the mark covers however many
                // bytes the bounds decode reads, so reset can rewind past a large header.
                if (!releaseOptions && stream.markSupported()) {
                    options.inJustDecodeBounds = true;

                    int markLimit = Integer.MAX_VALUE;
                    stream.mark(markLimit);

                    BitmapFactory.decodeStream(stream, null, options);
                    stream.reset();
                }
                // Must be cleared, including on options from loadBitmapOptions, or the decode
                // would return only bounds and no bitmap.
                options.inJustDecodeBounds = false;
                // Without a bounds read, a new Options keeps outWidth and outHeight at 0, and the
                // sample size is 1.
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } else {
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            }
        } catch (Exception | Error e) {
            // OOM exception can occur here
            App.getLog().w("loadScaledBitmap error: %s", e.getLocalizedMessage());
        } finally {
            // The stream is closed on every path, so callers cannot reuse it.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Null when decoding failed or threw, including an OutOfMemoryError.
        return bitmap;
    }

    /**
     * Example with device density 2.0 and "a.jpg 1x, b.jpg 2x, c.jpg 3x": only c.jpg lies strictly
     * above 2, so it is returned with 3. With "a.jpg 1x, b.jpg 1.5x" nothing lies above 2, so the
     * highest, b.jpg at 1.5, is returned.
     */
    public static SourceImage sourceImageFromSourceSet(String sourceSet) {
        float density = App.getDevice().density();

        String[] sources = sourceSet.split(",");
        String higherDensitySrc = null;
        String lowerDensitySrc = null;
        // Starts far above any real density, so the first candidate above the device density
        // always wins the distance test.
        float higherDensity = 1000;
        float lowerDensity = 0;

        for (String source : sources) {
            String[] srcAndDens = source.trim().split(" ");

            // An entry without a density descriptor, or with one that does not parse, counts as
            // 1x.
            float srcDensity = 1.0f;
            if (srcAndDens.length == 2) {
                if (srcAndDens[1].endsWith("x")) {
                    srcAndDens[1] = srcAndDens[1].substring(0, srcAndDens[1].length() - 1);
                }

                try {
                    srcDensity = Float.parseFloat(srcAndDens[1]);
                } catch (NumberFormatException ignored) {
                }
            }

            // In spite of its name, this tracks the highest density seen; on ties the first entry
            // is kept.
            if (lowerDensity < srcDensity) {
                lowerDensity = srcDensity;
                lowerDensitySrc = srcAndDens[0];
            }

            float dif = srcDensity - density;
            // Keeps the candidate strictly above the device density that is closest to it; an
            // exact match does not qualify.
            if (dif > 0.0f && dif < Math.abs(higherDensity - density)) {
                higherDensity = srcDensity;
                higherDensitySrc = srcAndDens[0];
            }
        }

        if (higherDensitySrc != null) {
            return new SourceImage(higherDensitySrc, higherDensity);
        } else {
            return new SourceImage(lowerDensitySrc, lowerDensity);
        }
    }
}
