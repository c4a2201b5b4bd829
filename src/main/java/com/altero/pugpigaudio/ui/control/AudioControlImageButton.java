/*
 * Image button that shows its state visually. When disabled it draws the image at alpha 63 of 255,
 * about a quarter opacity. Pressing shrinks it to 90% on both axes, and releasing restores full
 * size. Both effects hook the framework's setEnabled and setPressed, so they follow any source of
 * state change.
 */
package com.altero.pugpigaudio.ui.control;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class AudioControlImageButton extends AppCompatImageButton {

	public AudioControlImageButton(Context context) {
		super(context);
	}

	public AudioControlImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioControlImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void changeScale(float scale) {
		ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(AudioControlImageButton.this,
			"scaleX", scale);
		ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(AudioControlImageButton.this,
			"scaleY", scale);
		// At 10 ms the scale change is nearly instant. Each call starts a new set that animates
		// from the current scale.
		scaleDownX.setDuration(10);
		scaleDownY.setDuration(10);

		AnimatorSet scaleDown = new AnimatorSet();
		scaleDown.play(scaleDownX).with(scaleDownY);

		scaleDown.start();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setImageAlpha(enabled ? 255 : 63);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		this.changeScale(pressed ? 0.9f : 1.0f);
	}
}
