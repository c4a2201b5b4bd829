/*
 * Controls a loading overlay view with a spinner. The constructor colours the overlay and picks a
 * contrasting spinner tint, hide fades the overlay out and then removes it from layout, and show
 * brings it back at full opacity at once. destroy drops both views so that a fade ending later
 * does nothing.
 */
package com.altero.pugpigbolt.ui.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.graphics.ColorUtils;

import com.altero.pugpigbolt.R;

public class LoadingMaskHelper
{
    private ProgressBar progressBar;
    private View view;

    public LoadingMaskHelper(View view, int color)
    {
        this.view = view;

        view.setBackgroundColor(color);

        progressBar = (ProgressBar)view.findViewById(R.id.loading_indicator);

        // The tint follows background brightness: a luminance above 0.5, such as white at 1.0,
        // gives a black spinner, and darker colours give a white one.
        progressBar.setIndeterminateTintList(
            ColorStateList.valueOf(
                ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE
            )
        );
    }

    public void destroy()
    {
        view = null;
        progressBar = null;
    }

    public void hide()
    {
        // Skips the fade when the overlay is already gone.
        if (view.getVisibility() == View.GONE)
            return;

        view.animate()
            .alpha(0)
            .setListener(new AnimatorListener() {
                @Override
                public void onAnimationFinish()
                {
                    // destroy may have run while the fade was still in progress.
                    if (view == null)
                        return;

                    progressBar.setIndeterminate(false);
                    view.setVisibility(View.GONE);
                }
            })
            .start();
    }

    public void show()
    {
        // Stops any fade still running from hide, then resets alpha since a previous hide left it at 0.
        view.animate().cancel();
        view.setAlpha(1);
        // The spinner stops animating while hidden and restarts here.
        progressBar.setIndeterminate(true);
        view.setVisibility(View.VISIBLE);
    }
}
