/*
 * Extensions on OkHttp's Response that write and read two custom cache headers, a last-modified
 * date and a 304 flag, and that judge whether a response was stale at a given time. Dates are
 * written with a per-thread HTTP-date formatter in UTC and read back with headers.getDate.
 * wasStaleAt uses the stored last-modified date in its age estimate.
 */
package com.altero.pugpigbolt.net

import com.altero.pugpigbolt.util.IntegerUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.Response
import okhttp3.internal.UTC

/**
 * A missing or unparseable header gives the epoch. In wasStaleAt, a response with a positive Age
 * and no stored date therefore looks very old.
 */
val Response.lastModified: Date get () {
    val header = this.headers.getDate(lastModifiedXPugpigHeader)
    if (header != null) {//we have the date stored
        return header//return it
    } else {
        return Date(0)//fall back to Epoch start
    }
}

private const val is304XPugpigHeader = "X-Pugpig-Cache-Is-304"
val Response.is304: Boolean
    get() {
        // parseBoolean gives false for a missing header and for any value other than "true",
        // ignoring case.
        return java.lang.Boolean.parseBoolean(this.headers.get(is304XPugpigHeader))
    }

private const val lastModifiedXPugpigHeader = "X-Pugpig-Cache-LastModified"

/**
 * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
 */
private val STANDARD_DATE_FORMAT = object : ThreadLocal<DateFormat>() {
    override fun initialValue(): DateFormat {
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
        format.isLenient = false
        format.timeZone = UTC
        return format
    }
}

fun Response.Builder.setIs304(is304: Boolean): Response.Builder {
    return this.header(is304XPugpigHeader, is304.toString())
}

fun Response.Builder.setLastModified(date: Date): Response.Builder {
    return this.header(lastModifiedXPugpigHeader, date.toHttpDateString())
}

private fun Date.toHttpDateString(): String {
    return STANDARD_DATE_FORMAT.get().format(this)
}

/**
 * Returns true if the response was stale at [time]: it has no age, or its age in seconds
 * exceeds its max-age (taken from Expires relative to Date when max-age is missing).
 */
fun Response.wasStaleAt(time: Date): Boolean {
    // maxAgeSeconds is -1 when Cache-Control has no max-age. It is clamped to 0 so the Expires
    // fallback below can fill it in.
    var maxAge = this.cacheControl.maxAgeSeconds
    if (maxAge <= 0) {
        maxAge = 0
    }

    var ageSeconds = 0
    val ageHeader = this.headers.get("Age")
    val parsedAge = if (ageHeader != null) IntegerUtils.parse(ageHeader, 0) else 0
    if (parsedAge > 0) {
        ageSeconds = parsedAge
        val deltaSentReceived = -this.lastModified.timeIntervalSince(time)
        if (deltaSentReceived > 0) {
            ageSeconds += deltaSentReceived.toInt()
        }
    }

    val dateHeader = this.headers.getDate("Date")
    if (dateHeader != null) {
        val deltaServedNow = -dateHeader.timeIntervalSince(time)
        val dateAgeSeconds = Math.max(deltaServedNow, 0L)
        ageSeconds = Math.max(ageSeconds, dateAgeSeconds.toInt())
    }

    if (dateHeader != null && maxAge == 0) {//try to retrieve maxAge from Expires
        val expiresDate = this.headers.getDate("Expires")
        if (expiresDate != null) {
            maxAge = expiresDate.timeIntervalSince(dateHeader).toInt()
        }
    }

    // A zero age counts as stale, so a response with no positive Age and no Date header is always
    // stale, whatever its max-age.
    return ageSeconds == 0 || ageSeconds > maxAge
}
