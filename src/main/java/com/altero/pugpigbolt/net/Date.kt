package com.altero.pugpigbolt.net

import java.util.Date

/**
 * Whole seconds from [date] to this date, negative when this date is the earlier one. Response.kt
 * measures the age and lifetime of cached responses with it.
 */
fun Date.timeIntervalSince(date: Date): Long = (this.time - date.time) / 1000
