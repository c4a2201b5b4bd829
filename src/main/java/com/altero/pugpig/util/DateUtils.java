package com.altero.pugpig.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Date helpers for values that web content passes to the app, which come as ISO 8601 text.
 */
public class DateUtils {

    /**
     * Offsets without a colon ("+0100") are common in feeds but not accepted by the ISO formatter.
     */
    private static final DateTimeFormatter OFFSET_WITHOUT_COLON =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]xx");

    /**
     * Accepts a date-time with an offset ("Z", "+01:00" or "+0100"), a local date-time (taken in
     * the device's zone) or a plain date (midnight UTC). Returns null for anything else.
     */
    public static Date parseISO8601DateTime(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The ISO offset forms, "Z" and "+01:00", are tried first.
            return Date.from(OffsetDateTime.parse(text).toInstant());
        } catch (DateTimeParseException e) { }
        try {
            // In this form the seconds are required, and a fraction, if present, must have exactly
            // three digits.
            return Date.from(OffsetDateTime.parse(text, OFFSET_WITHOUT_COLON).toInstant());
        } catch (DateTimeParseException e) { }
        try {
            // With no offset the text is read in the device's zone, so the same text can give
            // different instants on different devices.
            return Date.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) { }
        try {
            // A plain date is midnight UTC, not local midnight as in the form above.
            return Date.from(LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant());
        } catch (DateTimeParseException e) { }
        return null;
    }

    /**
     * A phrase such as "5 minutes ago" or "in 2 days", in the app's current locale; "" for no date.
     */
    public static String relativeTimeString(Date date) {
        if (date == null) {
            return "";
        }
        // Minutes are the smallest unit the phrase uses.
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(),
                System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
