package com.altero.pugpigbolt.domain

/**
 * The catalog could not give any feed to show: why ([type]), and for a server answer its HTTP
 * [status] and [message] to show the user.
 */
data class FeedFailure(val type: Type, val status: Int? = null, val message: String? = null) : FeedResult() {

    /**
     * status and message are null by default, as they are for every type that has no server answer
     * behind it.
     */
    enum class Type {
        /** The catalog, or the part of it asked for, holds no feed. */
        NO_FEEDS,
        /** There are feeds, but none the user is authorised to see; retrying will not help. */
        NO_AUTHORISED_FEEDS,
        /** The request did not complete (no connection, timeout). */
        RESPONSE_FAILED,
        /** The server answered with an error status. */
        RESPONSE_UNSUCCESSFUL
    }
}
