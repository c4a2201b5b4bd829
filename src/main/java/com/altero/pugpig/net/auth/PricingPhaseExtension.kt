package com.altero.pugpig.net.auth

import com.android.billingclient.api.ProductDetails

/*
 * Words for a Google Play pricing phase, filled into the bundle's pricing strings (e.g. "%1$s
 * free, then %2$s every %3$s"). The store gives periods in ISO 8601 ("P1M", "P1Y", "P7D"); the
 * strings carry the wording around them.
 */

private val periodPattern = Regex("^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?$")
/**
 * In the order of the pattern's groups: Y, M, W, D.
 */
private val unitNames = listOf("year", "month", "week", "day")

/**
 * The largest unit the period names and its count, e.g. "P3M" gives 3 to "month"; a period the
 * pattern does not read gives null.
 */
private fun periodUnit(isoPeriod: String): Pair<Int, String>? {
    val match = periodPattern.matchEntire(isoPeriod) ?: return null
    // The first nonzero group from the largest unit wins, so "P1Y6M" gives 1 year and drops the
    // months. "P0D" gives null.
    match.groupValues.drop(1).forEachIndexed { index, value ->
        val count = value.toIntOrNull()
        if (count != null && count > 0) return count to unitNames[index]
    }
    return null
}

/**
 * "1 month", but "2 months".
 */
private fun countedUnit(count: Int, unit: String) = if (count == 1) "1 $unit" else "$count ${unit}s"

/**
 * How long the phase lasts in all: one billing period times its number of cycles, e.g. a free
 * week is "1 week", three discounted months are "3 months". An infinite phase is one period.
 */
val ProductDetails.PricingPhase.duration: String
    get() {
        // A period the pattern cannot read is shown as the raw ISO string.
        val (count, unit) = periodUnit(billingPeriod) ?: return billingPeriod
        // Weeks are not turned into months: "P2W" over 2 cycles gives "4 weeks".
        return countedUnit(count * billingCycleCount.coerceAtLeast(1), unit)
    }

/**
 * How often the phase bills: "month" for a monthly charge, "3 months" for a quarterly one.
 */
val ProductDetails.PricingPhase.cycle: String
    get() {
        val (count, unit) = periodUnit(billingPeriod) ?: return billingPeriod
        // "P1M" gives "month", "P3M" gives "3 months".
        return if (count == 1) unit else countedUnit(count, unit)
    }
