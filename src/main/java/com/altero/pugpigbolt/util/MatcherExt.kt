/*
 * wraps Matcher find and group so that an out-of-range start index or a missing match or group
 * gives false or null instead of an exception.
 */
package com.altero.pugpigbolt.util

import java.util.regex.Matcher

@JvmOverloads
fun Matcher.findSafely(start: Int? = null): Boolean {
	return try {
		start?.let { find(it) } ?: find()
	} catch (e: IndexOutOfBoundsException) {
		false
	}
}

@JvmOverloads
fun Matcher.groupSafely(group: Int? = null): String? {
	return try {
		if (group != null) this.group(group) else this.group()
	} catch (e: IllegalStateException){
		null
	} catch (e: IndexOutOfBoundsException){
		null
	}
}
