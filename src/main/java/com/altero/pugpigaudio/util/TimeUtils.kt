/*
 * Formats durations for display. isUnset detects the Media3 unset-time marker. The public
 * getReadableTime overloads produce localized unit text through ICU MeasureFormat, and the private
 * overload produces clock text such as 01:05:09 or 05:09. Every formatter uses the active bundle's
 * preferred locale.
 */
package com.altero.pugpigaudio.util

import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import androidx.media3.common.C
import com.altero.pugpigbolt.domain.BoltBundle
import java.util.concurrent.TimeUnit

object TimeUtils {
    @JvmStatic
    fun isUnset(durationMillis: Long): Boolean {
        return durationMillis == C.TIME_UNSET
    }

    fun getReadableAbbreviatedTime(duration: Long, unit: TimeUnit): String {
        return getReadableTime(duration, unit, MeasureFormat.FormatWidth.NARROW)
    }

    fun getReadableLongTime(duration: Long, unit: TimeUnit): String {
        return getReadableTime(duration, unit, MeasureFormat.FormatWidth.WIDE)
    }

    fun getReadableTime(durationMillis: Long): String {
        return getReadableTime(durationMillis, TimeUnit.MILLISECONDS)
    }

    fun getReadableTime(duration: Long, unit: TimeUnit, width: MeasureFormat.FormatWidth) : String {
        // Zero and negative durations give an empty string, while the clock form prints 00:00 for
        // zero.
        if (duration <= 0) {
            return ""
        }

        var durationToUse = duration

        // Only SECONDS is converted here, so any other unit is read as milliseconds.
        if (TimeUnit.SECONDS == unit) {
            durationToUse *= 1000
        }

        val seconds = durationToUse / 1000 % 60
        val minutes = (durationToUse / (1000 * 60)) % 60
        val hours = (durationToUse / (1000 * 60 * 60)) % 24
        // Each field wraps at the next larger unit, and days wrap at 7, so 8 days (691,200,000 ms)
        // gives days = 1.
        val days = (durationToUse / (1000 * 60 * 60 * 24)) % 7

        // The largest nonzero unit picks the branch, and smaller units below minutes are dropped.
        // For example, 3,725,000 ms gives hours 1, minutes 2 and seconds 5, and it prints only
        // hours and minutes.
        return when {
            days > 0 -> {
                val formatter = MeasureFormat.getInstance(BoltBundle.activeBundle.preferredLocale, width)
                val daysMeasure = Measure(days, MeasureUnit.DAY)
                val hoursMeasure = Measure(hours, MeasureUnit.HOUR)
                val minutesMeasure = Measure(minutes, MeasureUnit.MINUTE)

                formatter.formatMeasures(daysMeasure, hoursMeasure, minutesMeasure)
            }
            hours > 0 -> {
                val formatter = MeasureFormat.getInstance(BoltBundle.activeBundle.preferredLocale, width)
                val hoursMeasure = Measure(hours, MeasureUnit.HOUR)
                val minutesMeasure = Measure(minutes, MeasureUnit.MINUTE)

                formatter.formatMeasures(hoursMeasure, minutesMeasure)
            }
            minutes > 0 -> {
                val formatter = MeasureFormat.getInstance(BoltBundle.activeBundle.preferredLocale, width)
                val minutesMeasure = Measure(minutes, MeasureUnit.MINUTE)

                formatter.formatMeasures(minutesMeasure)
            }
            else -> {
                val formatter = MeasureFormat.getInstance(BoltBundle.activeBundle.preferredLocale, width)
                val secondsMeasure = Measure(seconds, MeasureUnit.SECOND)

                formatter.formatMeasures(secondsMeasure)
            }
        }
    }

    private fun getReadableTime(duration: Long, unit: TimeUnit) : String {
        // Zero passes this check and prints as 00:00.
        if (duration < 0) {
            return ""
        }

        var durationToUse = duration

        if (TimeUnit.SECONDS == unit) {
            durationToUse *= 1000
        }

        val seconds = durationToUse / 1000 % 60
        val minutes = (durationToUse / (1000 * 60)) % 60
        // Hours wrap at 24 and there is no day field, so 90,000,000 ms (25 hours) prints as
        // 01:00:00.
        val hours = (durationToUse / (1000 * 60 * 60)) % 24

        // The hours field is shown only when it is nonzero; otherwise the output is
        // minutes:seconds.
        return if (hours != 0L) {
            String.format(BoltBundle.activeBundle.preferredLocale, "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(BoltBundle.activeBundle.preferredLocale, "%02d:%02d", minutes, seconds)
        }
    }
}
