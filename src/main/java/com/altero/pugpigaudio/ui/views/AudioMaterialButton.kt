/*
 * Material button that fades the whole view to 25% opacity when disabled and back to full opacity
 * when enabled.
 */
package com.altero.pugpigaudio.ui.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

class AudioMaterialButton: MaterialButton {
    /**
     * A null context throws from the !! before the superclass is built.
     */
    constructor(context: Context?): super(context!!)
    constructor(context: Context?, attributeSet: AttributeSet?): super(context!!, attributeSet)
    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int): super(context!!, attributeSet, defStyle)

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        alpha = if (enabled) 1.0f else 0.25f
    }
}
