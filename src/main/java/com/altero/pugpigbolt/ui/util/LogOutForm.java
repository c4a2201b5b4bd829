package com.altero.pugpigbolt.ui.util;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.util.StringUtils;

/**
 * Asks a signed-in reader to confirm signing out (the account item in settings), so a stray tap
 * does not end the session.
 */
public final class LogOutForm {

    private LogOutForm() {
    }

    /**
     * @param onLoggedOut run after signing out; null when the caller needs no notice, since Auth
     *                    tells its listeners about the change anyway
     */
    public static void show(Activity activity, @Nullable Runnable onLoggedOut) {
        // One localisable string serves as both the title and the confirming button.
        final String signOut = StringUtils.getLocalisableString(R.string.settings_sign_out);
        new AlertDialog.Builder(activity, R.style.ThemeOverlay_AppCompat_Dialog_Alert)
                .setTitle(signOut)
                .setPositiveButton(signOut, (dialog, which) -> {
                    // Runs only on the positive button; cancelling or dismissing the dialog leaves
                    // the reader signed in.
                    App.getAuth().logout();
                    if (onLoggedOut != null) {
                        onLoggedOut.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
