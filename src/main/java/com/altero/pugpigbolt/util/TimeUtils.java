/*
 * Parses ISO-8601 period strings and tests whether a span of time has passed since an instant.
 * Null or empty input gives false or null instead of an exception.
 */
package com.altero.pugpigbolt.util;

import android.text.TextUtils;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAmount;
import java.time.temporal.TemporalUnit;

public class TimeUtils {

    /**
     * The instant is placed in sinceZone before adding, so date units follow that zone's calendar:
     * P1D from 10:00 means 10:00 next day.
     */
    public static boolean hasElapsedAmountSinceInstant(ZonedDateTime relativeTo, TemporalAmount amount, Instant sinceInstant, ZoneId sinceZone) {
        if (sinceInstant == null || amount == null) {
            return false;
        } else {
            ZonedDateTime relativeToDateTime = ZonedDateTime.ofInstant(sinceInstant, sinceZone);
            ZonedDateTime afterElapsalDateTime = relativeToDateTime.plus(amount);
            // Strict: if relativeTo equals the end time the result is false.
            return afterElapsalDateTime.isBefore(relativeTo);
        }
    }

    public static boolean hasElapsedAmountSinceInstant(TemporalAmount amount, Instant sinceInstant) {
        return hasElapsedAmountSinceInstant(ZonedDateTime.now(), amount, sinceInstant, ZoneId.systemDefault());
    }

    // ChronoUnit is an implementation of TemporalUnit
    public static boolean isPositive(TemporalAmount amount) {
        if (amount == null) {
            return false;
        }
        // True if any single unit is positive, even when others are negative, e.g. P1M-40D gives
        // true; a zero period gives false.
        for (TemporalUnit unit : amount.getUnits()) {
            if (amount.get(unit) > 0) {
                return true;
            }
        }
        return false;
    }

    public static Period periodFromString(String periodStr) {
        if (!TextUtils.isEmpty(periodStr)) {
            try {
                // Accepts forms such as P1Y2M3D or P2W; a parse failure is a DateTimeException, so
                // malformed text yields null.
                return Period.parse(periodStr);
            } catch (DateTimeException ex) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static Period periodFromString(String periodStr, Period defaultPeriod) {
        Period periodFromString = periodFromString(periodStr);
        // The default also covers empty input.
        return periodFromString != null ? periodFromString : defaultPeriod;
    }

    public static TemporalAmount temporalAmountFromString(String amountStr) {
        if (!TextUtils.isEmpty(amountStr)) {
            return DateComponents.parse(amountStr);
        } else {
            return null;
        }
    }

}
