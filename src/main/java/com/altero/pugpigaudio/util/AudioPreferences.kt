/*
 * Wraps a private SharedPreferences file that holds two mini-player flags: whether the mini player
 * should be visible and whether it has been shown yet. Writes use apply(), so they reach disk
 * asynchronously.
 */
package com.altero.pugpigaudio.util

import android.content.Context
import android.content.SharedPreferences

class AudioPreferences(context: Context) {
    companion object {
        private const val PREFERENCES_TAG = "com.altero.pugpigaudio.util.AudioPreferences"
        private const val MINI_PLAYER_VISIBILITY_KEY = "com.altero.pugpigaudio.util.AudioPreferences.MINI_PLAYER_VISIBILITY_KEY"
        private const val MINI_PLAYER_HAS_SHOWN_KEY = "com.altero.pugpigaudio.util.AudioPreferences.MINI_PLAYER_HAS_SHOWN_KEY"
    }

    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_TAG, Context.MODE_PRIVATE)

    /**
     * Reads false until setHasShownMiniPlayer(true) has been stored.
     */
    fun hasShownMiniPlayer() = preferences.getBoolean(MINI_PLAYER_HAS_SHOWN_KEY, false)
    fun setHasShownMiniPlayer(hasShownMiniPlayer: Boolean) = preferences.edit().putBoolean(MINI_PLAYER_HAS_SHOWN_KEY, hasShownMiniPlayer).apply()

    fun setShowMiniPlayer(visible: Boolean) = preferences.edit().putBoolean(MINI_PLAYER_VISIBILITY_KEY, visible).apply()
    /**
     * Defaults to true, so the mini player counts as visible until false is stored.
     */
    fun showMiniPlayer() = preferences.getBoolean(MINI_PLAYER_VISIBILITY_KEY, true)
}
