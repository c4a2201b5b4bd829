/*
 * Single image button that toggles between play and pause: setting isPlaying swaps the icon and
 * the accessibility description, and a click goes to pauseOnClickListener while playing or to
 * playOnClickListener otherwise. Icons passed to setPlayIcon or setPauseIcon appear only after the
 * next isPlaying assignment, because those setters don't refresh the displayed image.
 */
package com.altero.pugpigaudio.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.util.StringUtils

class AudioPlayPauseButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, attributeRes: Int = 0): AudioImageButton(context, attributeSet, attributeRes) {

    var isPlaying: Boolean = false
        set(value) {
            field = value

            updateButtonState()
        }

    private var playDrawable : Drawable? = AppCompatResources.getDrawable(context, R.drawable.play_circle)
    private var pauseDrawable : Drawable? = AppCompatResources.getDrawable(context, R.drawable.pause_circle)

    private val contentDescriptionPlay = StringUtils.getLocalisableString(R.string.audioplayer_description_control_play)
    private val contentDescriptionPause = StringUtils.getLocalisableString(R.string.audioplayer_description_control_pause)

    var pauseOnClickListener: View.OnClickListener? = null
    var playOnClickListener: View.OnClickListener? = null

    init {
        scaleType = ImageView.ScaleType.FIT_CENTER
        background = null

        // The listener is chosen at click time from the current isPlaying value, and if the
        // matching listener is null the click does nothing.
        setOnClickListener {
            if (isPlaying) {
                pauseOnClickListener
            } else {
                playOnClickListener
            }?.onClick(it)
        }
        // Runs once during construction so the play icon and its description show before isPlaying
        // is first assigned.
        updateButtonState()
    }

    private fun updateButtonState() {
        setImageDrawable(if (isPlaying) {
            pauseDrawable
        } else {
            playDrawable
        })

        contentDescription = if (isPlaying) {
            contentDescriptionPause
        } else {
            contentDescriptionPlay
        }
    }


    fun setPauseIcon(drawable: Drawable, tint: Int) {
        drawable.setTint(tint)

        this.pauseDrawable = drawable
    }

    fun setPlayIcon(drawable: Drawable, tint: Int) {
        drawable.setTint(tint)

        // This tint list is view-wide, so it also tints the pause icon whenever that icon is
        // shown.
        imageTintList = ColorStateList.valueOf(tint)

        this.playDrawable = drawable
    }
}
