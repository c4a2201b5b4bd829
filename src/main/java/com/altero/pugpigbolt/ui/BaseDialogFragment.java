package com.altero.pugpigbolt.ui;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog screens (sign-in, subscribe, consent, paywall, logs, gallery): they are
 * navigation graph destinations shown as dialogs in their own windows, each choosing its theme
 * with setStyle.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
