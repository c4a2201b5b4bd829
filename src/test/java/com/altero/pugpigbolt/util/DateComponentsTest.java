/*
 * Checks DateComponents.parse on ISO-8601 period text: equal spans compare equal, toString parses
 * back, and text that is not ISO gives null.
 */
package com.altero.pugpigbolt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public class DateComponentsTest {

    @Test
    public void parsesISOPeriodsThatRoundTripThroughTheirText() {
        assertEquals(DateComponents.parse("P7D"), DateComponents.parse("P1W"));
        assertEquals(DateComponents.ZERO, DateComponents.parse("P0D"));
        DateComponents mixed = DateComponents.parse("P1DT6H");
        assertEquals(mixed, DateComponents.parse(mixed.toString()));
        // 31 January plus one day and six hours gives 1 February at 06:00 UTC, crossing a month
        // end.
        ZonedDateTime start = ZonedDateTime.of(2024, 1, 31, 0, 0, 0, 0, ZoneOffset.UTC);
        assertEquals(start.plusDays(1).plusHours(6), start.plus(mixed));
        assertNull(DateComponents.parse("1 day"));
    }
}
