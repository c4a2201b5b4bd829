package com.altero.pugpigbolt.util;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.altero.pugpigbolt.App;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ColourUtils {

    /**
     * Sentinel meaning "no colour set". isLightColor treats it as light.
     */
    public static final int NO_COLOUR = 0x10101;

    private static final Pattern rgbaPattern = Pattern.compile("rgba?\\s*\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,?\\s*(-?\\d+\\.?\\d*?)?\\s*\\)", Pattern.CASE_INSENSITIVE);

    private static IllegalArgumentException colourException(String key, String colourString) {
        return new IllegalArgumentException("Colour " + colourString + " from key " + key + " is invalid");
    }

    public static int colourFromString(String key, String colourString) throws IllegalArgumentException {
        if (TextUtils.isEmpty(colourString)) {
            throw colourException(key, colourString);
        }

        String colour = colourString.trim().toUpperCase(Locale.US);

        if (colour.startsWith("RGB")) {
            // Handling 3 or 4 base10 unsigned byte [0 .. 255] in format RGBA(r, g, b, a) or RGB(r, g, b)
            // RGBA() can have A: signed decimal [0 .. 1]
            Matcher matcher = rgbaPattern.matcher(colour);
            MatcherExtKt.findSafely(matcher);

            // A string that starts with RGB but does not match yields null groups, so it becomes
            // opaque black instead of an error.
            String rStr = MatcherExtKt.groupSafely(matcher, 1);
            String gStr = MatcherExtKt.groupSafely(matcher, 2);
            String bStr = MatcherExtKt.groupSafely(matcher, 3);
            String aStr = MatcherExtKt.groupSafely(matcher, 4);

            int r = rStr != null ? Integer.parseInt(rStr) : 0;
            int g = gStr != null ? Integer.parseInt(gStr) : 0;
            int b = bStr != null ? Integer.parseInt(bStr) : 0;
            // Alpha is a fraction from 0 to 1 scaled to 0-255. For example, 0.5 rounds to 128, and
            // values above 1 are rejected below.
            int a = aStr != null ? Math.round(255 * Float.parseFloat(aStr)) : 255;

            if ((r < 0) || (r > 255))
                throw colourException(key, colourString);
            if ((g < 0) || (g > 255))
                throw colourException(key, colourString);
            if ((b < 0) || (b > 255))
                throw colourException(key, colourString);
            if ((a < 0) || (a > 255))
                throw colourException(key, colourString);

            return Color.argb(a, r, g, b);
        }

        // Accept a 0x123456 prefix by converting it to #123456
        if (colour.startsWith("0X")) {
            // Every "0X" is replaced, not only the prefix.
            colour = colour.replace("0X", "#");
        }

        // Expand the #ABC shorthand to #AABBCC
        if (colour.startsWith("#") && (colour.length() == 4)) {
            colour = "#" + colour.charAt(1) + colour.charAt(1)
                    + colour.charAt(2) + colour.charAt(2)
                    + colour.charAt(3) + colour.charAt(3);
        }

        try {
            return Color.parseColor(colour);
        } catch (IllegalArgumentException e) {
            throw colourException(key, colourString);
        }
    }

    /**
     * Calculate if backgroundColor is Light color
     *
     * @param backgroundColor The background color to evaluate
     * @return true if the background color is considered light to use black for main text. Otherwise, false, to use white
     */
    public static boolean isLightColor(int backgroundColor) {
        if (backgroundColor == NO_COLOUR) {
            // an undefined color value is supposed to be viewed as light (fall back color is white)
            return true;
        }

        // Using the HSV representation, determine the background lightness
        float[] hsv = new float[3];
        Color.colorToHSV(backgroundColor, hsv);
        // Hues, as a fraction of the full circle, are treated as yellow only when they fall strictly
        // between 0.1 and 0.55.
        float hue = hsv[0] / 360f;
        boolean isYellow = (hue > 0.1f) && (hue < 0.55f);
        // A colour counts as light when its value is at least 0.5 and it is either unsaturated or
        // in that hue band.
        return (hsv[2] >= 0.5f) && ((hsv[1] < 0.3f) || isYellow);
    }

    /**
     * Returns NO_COLOUR when the JSON is null, the key is missing or empty, or the colour is
     * invalid; invalid colours are logged.
     */
    public static int loadColour(@Nullable JSONObject json, String key) {
        if (json != null) {
            String colourString = json.optString(key);
            if (!TextUtils.isEmpty(colourString)) {
                try {
                    return colourFromString(key, colourString);
                } catch (IllegalArgumentException e) {
                    App.getLog().w(e.getLocalizedMessage());
                }
            }
        }
        return NO_COLOUR;
    }

    /**
     * Return [androidColor.BLACK] for light color background. Otherwise return [androidColor.WHITE]
     *
     * @param backgroundColor the color of background evaluate if it is light or not.
     * @return black color for light background; otherwise white color.
     */
    public static int textColorForBackgroundColor(int backgroundColor) {
        return isLightColor(backgroundColor) ? Color.BLACK : Color.WHITE;
    }
}
