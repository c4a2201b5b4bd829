/*
 * Adapter for animator callbacks that routes both cancel and normal end to one overridable
 * onAnimationFinish hook, so a subclass handles either outcome in one place; start and repeat are
 * ignored.
 */
package com.altero.pugpigbolt.ui.util;

import android.animation.Animator;

public class AnimatorListener implements Animator.AnimatorListener
{
    @Override public void onAnimationRepeat(Animator animation)
    {
    }

    @Override public void onAnimationStart(Animator animation)
    {
    }

    @Override public void onAnimationCancel(Animator animation)
    {
        onAnimationFinish();
    }

    @Override public void onAnimationEnd(Animator animation)
    {
        onAnimationFinish();
    }

    public void onAnimationFinish()
    {
    }
}
