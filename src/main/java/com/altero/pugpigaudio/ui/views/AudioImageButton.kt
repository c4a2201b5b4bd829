/*
 * Image button that shrinks to 90% scale while pressed and dims its image when disabled, so
 * subclasses get both touch feedback and disabled styling.
 */
package com.altero.pugpigaudio.ui.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

open class AudioImageButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, attributeRes: Int = 0): AppCompatImageButton(context, attributeSet, attributeRes) {

    private fun changeScale(size: Float) {
        val x = ObjectAnimator.ofFloat(this, "scaleX", size)
        val y = ObjectAnimator.ofFloat(this, "scaleY", size)

        // A 10 ms duration makes the scale change near-instant, and both axes run together so the
        // image keeps its aspect ratio.
        x.duration = 10
        y.duration = 10

        AnimatorSet().also {
            it.play(x).with(y)
            it.start()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Image alpha runs from 0 to 255, and 0x3F is 63, about a quarter of full opacity.
        imageAlpha = if (enabled) 0xFF else 0x3F
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)

        changeScale(if (pressed) 0.9f else 1f)
    }
}
