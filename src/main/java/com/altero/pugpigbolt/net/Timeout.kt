/*
 * Holds a timeout in seconds, with milliseconds capped at Long.MAX_VALUE; distantFuture means no
 * timeout.
 */
package com.altero.pugpigbolt.net

data class Timeout(val seconds: Long) {
    val millis: Long

    init {
        this.millis = if (seconds > Long.MAX_VALUE / 1000) Long.MAX_VALUE else seconds * 1000
    }

    companion object {
        @JvmField
        val distantFuture = Timeout(Long.MAX_VALUE)
    }
}
