package com.altero.pugpigbolt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The colours a bundle's theme gives as text, and the text colour chosen over a background.
 */
@RunWith(RobolectricTestRunner.class)
public class ColourUtilsTest {

    @Test
    public void rgbAndRgbaColoursKeepTheirChannels() {
        // Alpha 0.5 must come out as 128, so 0.5 × 255 = 127.5 is rounded up, not truncated.
        assertEquals(Color.argb(128, 255, 136, 0), ColourUtils.colourFromString("tint", "rgba(255, 136, 0, 0.5)"));
        assertEquals(Color.rgb(18, 52, 86), ColourUtils.colourFromString("tint", "rgb(18,52,86)"));
    }

    @Test
    public void aBrightYellowBackgroundIsLight() {
        // Whether a background is light decides the text colour chosen over it.
        assertTrue(ColourUtils.isLightColor(Color.rgb(255, 221, 0)));
    }
}
