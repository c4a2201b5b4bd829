/*
 * Checks that DateUtils.parseISO8601DateTime reads one instant written with each offset form and
 * with fractional seconds, accepts a bare date, and returns null for other layouts.
 */
package com.altero.pugpig.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void parsesISO8601WithAnyOffsetFormOrAsAPlainDate() {
        long expected = 1700000000000L; // 2023-11-14T22:13:20Z
        assertEquals(expected, DateUtils.parseISO8601DateTime("2023-11-14T22:13:20Z").getTime());
        assertEquals(expected, DateUtils.parseISO8601DateTime("2023-11-14T23:13:20+01:00").getTime());
        assertEquals(expected, DateUtils.parseISO8601DateTime("2023-11-14T23:13:20+0100").getTime());
        assertEquals(expected, DateUtils.parseISO8601DateTime("2023-11-14T22:13:20.000Z").getTime());
        // This is 80,000,000 ms (22 h 13 min 20 s) below the instant above, so the bare date reads
        // as the start of that day in UTC.
        assertEquals(1699920000000L, DateUtils.parseISO8601DateTime("2023-11-14").getTime());
        assertNull(DateUtils.parseISO8601DateTime("14/11/2023"));
    }
}
