package com.altero.pugpigbolt.net

data class Timeout(val seconds: Long) {
    val millis: Long

    init {
        // For example, Timeout(5) gives 5000 milliseconds.
        this.millis = seconds * 1000
    }

    companion object {
        @JvmField
        val distantFuture = Timeout(Long.MAX_VALUE)
    }
}
