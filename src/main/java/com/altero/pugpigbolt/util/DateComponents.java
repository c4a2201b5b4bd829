package com.altero.pugpigbolt.util;

import java.time.DateTimeException;
import java.time.Duration;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAmount;
import java.time.temporal.TemporalUnit;
import java.time.temporal.UnsupportedTemporalTypeException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * An amount of time with both date and time parts, like NSDateComponents, written in ISO 8601
 * ("P1M", "P7D", "PT12H", "P1DT6H"). java.time has Period for the date part and Duration for the
 * time part but nothing for both, which config values such as auto-archive periods need.
 *
 * Two values are equal when their normalised parts are, so "P1W" equals "P7D", and toString()
 * parses back to an equal value (settings store it as text and compare it with the configured
 * options).
 */
public final class DateComponents implements TemporalAmount {

    /**
     * ZERO prints as "P0D", which parses back to ZERO.
     */
    public static final DateComponents ZERO = new DateComponents(Period.ZERO, Duration.ZERO);

    /**
     * The seconds and nanos together hold the time part, as Duration stores it.
     */
    private static final List<TemporalUnit> UNITS = Arrays.asList(
            ChronoUnit.YEARS, ChronoUnit.MONTHS, ChronoUnit.DAYS, ChronoUnit.SECONDS, ChronoUnit.NANOS);

    private final Period period;
    private final Duration duration;

    private DateComponents(Period period, Duration duration) {
        this.period = period;
        this.duration = duration;
    }

    /**
     * Returns null for null or unparseable text.
     */
    public static DateComponents parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Upper-casing lets "p1dt6h" parse too; the 'T' splits "P1DT6H" into "P1D" and "T6H".
            String upper = text.trim().toUpperCase();
            int t = upper.indexOf('T');
            String datePart = t < 0 ? upper : upper.substring(0, t);
            // "PT6H" leaves a date part of just "P", which Period.parse rejects, so it stands for
            // no date part.
            Period period = datePart.equals("P") ? Period.ZERO : Period.parse(datePart);
            // Duration.parse needs the leading "P", so "T6H" is read as "PT6H".
            Duration duration = t < 0 ? Duration.ZERO : Duration.parse("P" + upper.substring(t));
            // normalized() folds months into years (P14M becomes P1Y2M) but leaves days alone;
            // "P1W" is already 7 days, so it equals "P7D".
            return new DateComponents(period.normalized(), duration);
        } catch (DateTimeException e) {
            return null;
        }
    }

    @Override
    public long get(TemporalUnit unit) {
        if (unit == ChronoUnit.YEARS) return period.getYears();
        if (unit == ChronoUnit.MONTHS) return period.getMonths();
        if (unit == ChronoUnit.DAYS) return period.getDays();
        if (unit == ChronoUnit.SECONDS) return duration.getSeconds();
        // getNano is the part below a second, 0 to 999,999,999.
        if (unit == ChronoUnit.NANOS) return duration.getNano();
        throw new UnsupportedTemporalTypeException("Unsupported unit: " + unit);
    }

    @Override
    public List<TemporalUnit> getUnits() {
        return UNITS;
    }

    /**
     * Date part first, then time part, as NSCalendar adds components; zero parts are skipped so a
     * pure date amount can also be added to a date without a time.
     */
    @Override
    public Temporal addTo(Temporal temporal) {
        if (!period.isZero()) temporal = temporal.plus(period);
        if (!duration.isZero()) temporal = temporal.plus(duration);
        return temporal;
    }

    @Override
    public Temporal subtractFrom(Temporal temporal) {
        // Same order as addTo, so this need not undo it at month ends: 31 March plus P1M is 30
        // April, and 30 April minus P1M is 30 March.
        if (!period.isZero()) temporal = temporal.minus(period);
        if (!duration.isZero()) temporal = temporal.minus(duration);
        return temporal;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DateComponents
                && period.equals(((DateComponents) other).period)
                && duration.equals(((DateComponents) other).duration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(period, duration);
    }

    @Override
    public String toString() {
        if (duration.isZero()) return period.toString();
        if (period.isZero()) return duration.toString();
        // substring(1) drops the Duration's own "P", so "P1D" and "PT6H" join as "P1DT6H".
        return period.toString() + duration.toString().substring(1);
    }
}
