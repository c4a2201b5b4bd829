/*
 * stores a scroll offset with an expiry instant and converts it to and from a JSON string of x, y
 * and expiry in epoch seconds.
 */
package com.altero.pugpigbolt.viewmodel

import com.altero.pugpigbolt.util.JSONUtils
import java.time.Instant
import kotlin.jvm.JvmStatic
import org.json.JSONObject

data class ScrollPosition(
    val x : Int,
    val y : Int,
    val expiry : Instant
) {
    companion object {
        @JvmStatic
        val userDefaultsKeyPrefix = "contentViewControllerScrollPositions."
    }

    constructor(jsonString : String) : this(JSONUtils.parse(jsonString))

    private constructor(jsonObject : JSONObject) :
        this(
            jsonObject.optInt("x", 0),
            jsonObject.optInt("y", 0),
            Instant.ofEpochSecond(jsonObject.optLong("expiry",0))
        )

    private val jsonObject : JSONObject
        get() {
            val obj = JSONObject()
                obj.put("x",x)
                obj.put("y",y)
                // kept in whole seconds, so any sub-second part of the expiry is lost in a round
                // trip.
                obj.put("expiry",expiry.epochSecond)
            return obj
        }

    val jsonString : String
        get() {
            return jsonObject.toString()
        }

    val hasExpired get() = expiry < Instant.now()
}
