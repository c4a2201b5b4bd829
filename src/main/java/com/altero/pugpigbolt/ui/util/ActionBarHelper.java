package com.altero.pugpigbolt.ui.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

/**
 * Shows a theme's toolbar logo in an activity's action bar.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /**
     * The logo goes in the action bar's custom view, centred and at its own size, in place of the
     * title; a null logo takes the custom view away again.
     */
    public static void setLogoForActionBar(@NonNull Activity activity, ActionBar actionBar, Drawable logo) {
        // The activity may have no action bar; then there is nothing to change.
        if (actionBar == null) {
            return;
        }

        if (logo == null) {
            // Only the custom view is hidden; the title display is left as it was.
            actionBar.setDisplayShowCustomEnabled(false);
            return;
        }

        final ImageView logoView = new ImageView(activity);
        logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoView.setAdjustViewBounds(true);
        logoView.setImageDrawable(logo);

        // A wrap-content width with a match-parent height lets adjustViewBounds take the width
        // from the logo's aspect ratio at the bar's height.
        actionBar.setCustomView(logoView, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }
}
