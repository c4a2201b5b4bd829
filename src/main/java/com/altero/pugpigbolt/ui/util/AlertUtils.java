/*
 * Shows a simple titled alert with one dismiss button, picking a live activity to host it and only
 * logging when none is available. The two public methods supply either an error title with a
 * reason or a caller's title with no body.
 */
package com.altero.pugpigbolt.ui.util;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.util.StringUtils;

public abstract class AlertUtils
{
    private static void presentAlert(Context context, int titleId, String body)
    {
        Activity activity = null;

        // A finishing activity can't host a new dialog, so the given context is used only while it
        // is still active; otherwise the app's foreground activity is tried under the same rule.
        if (context instanceof Activity)
        {
            Activity a = (Activity)context;

            if (!a.isFinishing())
                activity = a;
        }

        if (activity == null)
        {
            activity = App.foregroundActivity();

            if (activity != null && activity.isFinishing())
                activity = null;
        }

        if (activity == null)
        {
            App.getLog().w("Unable to show an alert: %s", body == null ? "(empty)" : body);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ThemeOverlay_AppCompat_Dialog_Alert);

        builder.setTitle(StringUtils.getLocalisableString(titleId));

        // A null body leaves the dialog with a title only, which is how success alerts appear.
        if (body != null)
            builder.setMessage(body);

        // A null listener still closes the dialog when the button is pressed.
        builder.setNeutralButton(R.string.pugpig_alert_dismiss, null);

        builder.create().show();
    }

    public static void presentAuthErrorAlert(Context context, String reason)
    {
        presentAlert(context, R.string.pugpig_alert_generic_error, reason);
    }

    public static void presentSuccessAlert(Context context, int titleId)
    {
        presentAlert(context, titleId, null);
    }
}
