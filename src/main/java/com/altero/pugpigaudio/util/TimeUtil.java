/*
 * Formats durations as short display text. Both methods return an empty string for zero or
 * negative input. They convert SECONDS to milliseconds, treat any other unit as milliseconds, and
 * split the value into fields by division and modulo. getReadableAbbreviatedTime shows the largest
 * nonzero unit and the units below it down to minutes, or seconds alone under a minute;
 * getReadableTime gives clock-style text.
 */
package com.altero.pugpigaudio.util;

import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.os.Build;

import com.altero.pugpigaudio.domain.PugpigAudioPlayer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

	public static String getReadableAbbreviatedTime(long time, TimeUnit unit) {
		if (time <= 0) return "";

		if (TimeUnit.SECONDS == unit) time *= 1000;

		long seconds = (time / 1000) % 60;
		long minutes = (time / (1000 * 60)) % 60;
		long hours   = (time / (1000 * 60 * 60)) % 24;
		long days = (time / (1000 * 60 * 60 * 24)) % 7;

		// Example: 3725 seconds become 3,725,000 ms, which gives 1 hour, 2 minutes and 5 seconds.
		// The hours branch applies and the seconds are dropped, so the fallback path yields "1h
		// 2m".
		if (days > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// ICU MeasureFormat is available from API 24 (N), and the narrow width gives
				// compact unit symbols in the listener's locale. Older devices get a fixed
				// US-locale pattern.
				MeasureFormat measureFormat = MeasureFormat.getInstance(PugpigAudioPlayer.getUIEventListener().getLocale(), MeasureFormat.FormatWidth.NARROW);
				return measureFormat.formatMeasures(
					new Measure(days, MeasureUnit.DAY),
					new Measure(hours, MeasureUnit.HOUR),
					new Measure(minutes, MeasureUnit.MINUTE));
			} else {
				return String.format(Locale.US, "%dd %dh %dm", days, hours, minutes);
			}
		} else if (hours > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				MeasureFormat measureFormat = MeasureFormat.getInstance(PugpigAudioPlayer.getUIEventListener().getLocale(), MeasureFormat.FormatWidth.NARROW);
				return measureFormat.formatMeasures(
					new Measure(hours, MeasureUnit.HOUR),
					new Measure(minutes, MeasureUnit.MINUTE));
			} else {
				return String.format(Locale.US, "%dh %dm", hours, minutes);
			}
		} else if (minutes > 0) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				MeasureFormat measureFormat = MeasureFormat.getInstance(PugpigAudioPlayer.getUIEventListener().getLocale(), MeasureFormat.FormatWidth.NARROW);
				return measureFormat.formatMeasures(new Measure(minutes, MeasureUnit.MINUTE));
			} else {
				return String.format(Locale.US, "%dm", minutes);
			}
		} else {
			// Reached only for values under one minute, so seconds is 1 to 59 here, or 0 for
			// inputs under one second.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				MeasureFormat measureFormat = MeasureFormat.getInstance(PugpigAudioPlayer.getUIEventListener().getLocale(), MeasureFormat.FormatWidth.NARROW);
				return measureFormat.formatMeasures(new Measure(seconds, MeasureUnit.SECOND));
			} else {
				return String.format(Locale.US, "%ds", seconds);
			}
		}
	}

	public static String getReadableTime(long time) {
		return getReadableTime(time, TimeUnit.MILLISECONDS);
	}

	/**
	 * 3725 seconds give "01:02:05". 125 seconds have zero hours and give "02:05". Digits follow
	 * the locale from the player's UI event listener.
	 */
	public static String getReadableTime(long time, TimeUnit unit) {
		if (time <= 0) return "";

		if (TimeUnit.SECONDS == unit) time *= 1000;

		long seconds = (time / 1000) % 60;
		long minutes = (time / (1000 * 60)) % 60;
		long hours   = (time / (1000 * 60 * 60)) % 24;

		return hours != 0x00 ?
			String.format(PugpigAudioPlayer.getUIEventListener().getLocale(), "%02d:%02d:%02d", hours, minutes, seconds) :
			String.format(PugpigAudioPlayer.getUIEventListener().getLocale(), "%02d:%02d", minutes, seconds);
	}
}
