/*
 * Checks TimeUtils' clock-style and abbreviated duration strings, with the stock bundle booted and
 * its locale set to the UK before each test.
 */
package com.altero.pugpigaudio.util;

import com.altero.pugpigbolt.Boot;
import static org.junit.Assert.assertEquals;

import com.altero.pugpigbolt.domain.BoltBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * How the audio player writes durations, in the stock bundle's language.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Before
    public void useStockBundle() {
        Boot.app();
        BoltBundle.activeBundle.preferredLocale = Locale.UK;
    }

    @Test
    public void clockTimeShowsHoursOnlyWhenThereAreAny() {
        // 3,725,000 ms is 3,725 s, which is 1 h, 2 min and 5 s, with each field padded to two
        // digits.
        assertEquals("01:02:05", TimeUtils.INSTANCE.getReadableTime(3725000));
        // 65,000 ms is 1 min 5 s; with no hours, the string drops the hour field.
        assertEquals("01:05", TimeUtils.INSTANCE.getReadableTime(65000));
        assertEquals("00:00", TimeUtils.INSTANCE.getReadableTime(0));
    }

    @Test
    public void abbreviatedTimeShowsTheLargestUnitsAndNothingForNoDuration() {
        // 3,725 read as seconds gives 1 h 2 m, and the remaining 5 s are left out.
        assertEquals("1h 2m", TimeUtils.INSTANCE.getReadableAbbreviatedTime(3725, TimeUnit.SECONDS));
        assertEquals("45s", TimeUtils.INSTANCE.getReadableAbbreviatedTime(45000, TimeUnit.MILLISECONDS));
        // A negative duration counts as no duration and gives an empty string.
        assertEquals("", TimeUtils.INSTANCE.getReadableAbbreviatedTime(-1, TimeUnit.SECONDS));
    }
}
