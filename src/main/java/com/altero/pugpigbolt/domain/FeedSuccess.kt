/*
 * Successful FeedResult holding feeds and JSON metadata, which defaults to empty.
 */
package com.altero.pugpigbolt.domain

import org.json.JSONObject

data class FeedSuccess(val feeds: List<FeedReference>, val metadata: JSONObject = JSONObject()) : FeedResult() {
    /**
     * Shows only the feed count, omitting feeds and metadata.
     */
    override fun toString(): String {
        return "Success(${feeds.size} feeds)"
    }
}
