/*
 * Shows a dialog telling the user that the installed version is older than the required one. The
 * dialog offers to open the app's store listing or to dismiss. UpgradeCheck.showUpdateMessage
 * posts this runnable to the main looper after a delay. The foreground activity is looked up when
 * the runnable runs, and nothing is shown if there is none.
 */
package com.altero.pugpigbolt.domain;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.util.StringUtils;

class UpdateMessageRunnable implements Runnable {
    /**
     * Both version strings are only substituted into the localised message; no comparison happens
     * here.
     */
    final String currentVersion;
    final String requiredVersion;
    /**
     * Context handed over by the scheduler; it is used only to launch the store intent, not to
     * host the dialog.
     */
    final Context context;

    UpdateMessageRunnable(String currentVersion, String requiredVersion, Context context) {
        this.currentVersion = currentVersion;
        this.requiredVersion = requiredVersion;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // Read at run time rather than at scheduling time, so the dialog attaches to whichever
            // activity is showing after the delay.
            Activity foreground = App.foregroundActivity();

            if (foreground != null) {
                new AlertDialog.Builder(foreground,
                        R.style.ThemeOverlay_AppCompat_Dialog_Alert)
                        .setTitle(StringUtils.getLocalisableString(R.string.version_nag_title))
                        .setMessage(StringUtils.getLocalisableString(R.string.version_nag_message, currentVersion, requiredVersion))
                        .setCancelable(true)
                        .setPositiveButton(StringUtils.getLocalisableString(R.string.version_nag_update),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        try {
                                            Intent marketIntent = new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" + App.getAppId()));
                                            // NEW_TASK is added because startActivity is called on
                                            // the stored context rather than on the foreground
                                            // activity; starting an activity from a non-activity
                                            // context requires this flag.
                                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(marketIntent);

                                        } catch (Exception e) {
                                            // If no app can handle the store link, the exception
                                            // lands here and is only logged; the dialog closes
                                            // either way.
                                            App.getLog().w("Could not link to the store: %s", e.getLocalizedMessage());
                                        }
                                    }
                                })
                        .setNegativeButton(StringUtils.getLocalisableString(R.string.version_nag_later),
                                new DialogInterface.OnClickListener() {
                                    // Besides the dialog's default dismissal, nothing happens; the
                                    // message comes back only if a later check schedules it again.
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                })
                        .show();
            }
        } catch (Exception e) {
        }
    }
}
