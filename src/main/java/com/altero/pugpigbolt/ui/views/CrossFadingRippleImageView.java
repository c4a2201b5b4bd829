/*
 * An image view that swaps pictures with a short fade or cross-fade and draws a ripple foreground
 * over the image. crossFadeTo chooses between fading out, fading in from hidden, or blending the
 * old and new drawables with a TransitionDrawable, using the view's property animator for alpha.
 * The foreground drawable is managed by hand: it is attached as a callback, kept in step with the
 * view's state, bounds and touch hotspot, and painted after the image.
 */
package com.altero.pugpigbolt.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.util.AnimatorListener;

public class CrossFadingRippleImageView extends AppCompatImageView
{
    /**
     * Ripple drawn over the image; when it is null, every hook below skips it.
     */
    private Drawable foreground;

    public CrossFadingRippleImageView(Context context)
    {
        this(context, null);

        setForeground(
            ResourcesCompat.getDrawable(
                getContext().getResources(), R.drawable.ripple_image, getContext().getTheme()
            )
        );
    }

    public CrossFadingRippleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setForeground(
            ResourcesCompat.getDrawable(
                getContext().getResources(), R.drawable.ripple_image, getContext().getTheme()
            )
        );
    }

    public void crossFadeTo(Drawable newImage)
    {
        final long duration = 200;

        // Null means clear: a visible view fades to alpha 0, then becomes invisible, drops its
        // drawable and resets alpha to 1 so a later fade-in starts from a known state.
        if (newImage == null)
        {
            if (getVisibility() == View.VISIBLE)
            {
                animate()
                        .alpha(0)
                        .setDuration(duration)
                        .setListener(new AnimatorListener() {
                            @Override
                            public void onAnimationFinish()
                            {
                                setVisibility(View.INVISIBLE);
                                setImageDrawable(null);
                                setAlpha(1.0f);
                            }
                        });
            }
            else
            {
                setAlpha(1);
                setImageDrawable(null);
            }
        }
        else
        {
            Drawable currentImage = getDrawable();

            // Removes any fade-out listener left by an earlier null call, so its finish handler
            // can't hide or clear the image being set now.
            animate().setListener(null);

            // After a previous cross-fade the current drawable is itself a transition, and its
            // second layer is the image now showing. The new transition starts from that layer
            // rather than nesting: A then B gives a transition of A and B, and a following C gives
            // one of B and C.
            if (currentImage instanceof TransitionDrawable)
                currentImage = ((TransitionDrawable)currentImage).getDrawable(1);

            if (getVisibility() == View.VISIBLE && currentImage != null)
            {
                Drawable[] images = { currentImage, newImage };

                TransitionDrawable transition = new TransitionDrawable(images);

                setImageDrawable(transition);
                transition.startTransition((int)duration);

                // Brings alpha back to 1 in case a fade-out had lowered it.
                animate()
                    .alpha(1.0f)
                    .setDuration(duration);
            }
            else
            {
                // With nothing to blend from, the new image just fades in from transparent.
                setImageDrawable(newImage);
                setAlpha(0);
                setVisibility(View.VISIBLE);

                animate()
                    .alpha(1.0f)
                    .setDuration(duration)
                    .setListener(null);
            }
        }
    }

    /**
     * The foreground is painted after the image so the ripple sits on top.
     */
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        if (foreground != null)
            foreground.draw(canvas);
    }

    public void drawableHotspotChanged(float x, float y)
    {
        super.drawableHotspotChanged(x, y);

        if (foreground != null)
            foreground.setHotspot(x, y);
    }

    protected void drawableStateChanged()
    {
        super.drawableStateChanged();

        if (foreground != null && foreground.isStateful())
            foreground.setState(getDrawableState());
    }

    public void jumpDrawablesToCurrentState()
    {
        super.jumpDrawablesToCurrentState();

        if (foreground != null)
            foreground.jumpToCurrentState();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (foreground != null)
        {
            // Keeps the foreground covering the whole view at its measured size.
            foreground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            invalidate();
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        if (foreground != null)
        {
            foreground.setBounds(0, 0, w, h);
            invalidate();
        }
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        // Touch-down moves the hotspot so the ripple starts where the finger lands.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            drawableHotspotChanged(event.getX(), event.getY());

        return super.onTouchEvent(event);
    }

    public void setForeground(Drawable drawable)
    {
        if (foreground == drawable)
            return;

        // Detaches the old drawable so it no longer invalidates or schedules work on this view.
        if (foreground != null)
        {
            foreground.setCallback(null);
            unscheduleDrawable(foreground);
        }

        foreground = drawable;

        if (drawable != null)
        {
            drawable.setCallback(this);

            if (drawable.isStateful())
                drawable.setState(getDrawableState());
        }

        requestLayout();
        invalidate();
    }

    /**
     * Without this the view would ignore redraw and animation requests from the foreground, and
     * the ripple would not animate.
     */
    protected boolean verifyDrawable(Drawable who)
    {
        return super.verifyDrawable(who) || who == foreground;
    }
}
