package com.altero.pugpigbolt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.altero.pugpigbolt.ui.fragment.SettingsFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import zendesk.support.SupportActivity;

/**
 * What a user would see on an activity, as text, since Robolectric draws no pixels here: the
 * fragments shown (child fragments too), then the visible views of the activity's window and of
 * each dialog on top of it (a dialog fragment's, or one shown by itself, such as an SDK's form),
 * with their ids' entry names and their texts.
 */
public final class Screens {
    private Screens() {
    }

    public static String describe(@NonNull FragmentActivity activity) {
        final StringBuilder out = new StringBuilder("activity ").append(activity.getClass().getName()).append('\n');
        final List<DialogFragment> dialogs = new ArrayList<>();
        // Walking the fragments also collects the dialog fragments whose dialogs show, which are
        // printed after the window.
        fragments(activity.getSupportFragmentManager(), "  ", out, dialogs);
        out.append("  views:\n");
        views(activity.getWindow().getDecorView(), "    ", out);
        for (DialogFragment dialog : dialogs) {
            out.append("  dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
            // requireDialog cannot fail here: only fragments with a showing dialog were collected.
            views(dialog.requireDialog().getWindow().getDecorView(), "    ", out);
        }
        // Dialogs no fragment owns come last, as they are listed as the ones on top.
        for (Dialog dialog : plainDialogs(dialogs)) {
            out.append("  dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
            views(dialog.getWindow().getDecorView(), "    ", out);
        }
        return out.toString();
    }

    /**
     * The button that goes on from the first open's step on screen: the consent platform's form
     * (its first button, Consent), the analytics question or a help screen; null when none shows.
     */
    @Nullable
    public static View firstOpenButton(@NonNull FragmentActivity launcher) {
        // button1 is the framework's id for an AlertDialog's positive button; it is tried first,
        // then the analytics question's button, then onboarding's.
        View button = find(launcher, android.R.id.button1);
        button = button != null ? button : find(launcher, R.id.tracking_confirm);
        return button != null ? button : find(launcher, R.id.onboarding_nextbutton);
    }

    /** The help desk's screen that the settings tab's row opens (zendesk_helpdesk, zendesk_tickets) */
    public static String helpDesk(@NonNull SettingsFragment settings, String row) {
        // The click's effects are posted, so the looper is idled before the started activity is
        // read.
        settings.findPreference(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the intent, so each call returns the next one started.
        final Intent requests = shadowOf(settings.requireActivity()).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), requests.getComponent().getClassName());
        return describe(Robolectric.buildActivity(SupportActivity.class, requests).setup().get());
    }

    /** Dialogs showing that no fragment owns, such as an SDK's own form, shown last, on top. */
    private static List<Dialog> plainDialogs(List<DialogFragment> fragments) {
        final List<Dialog> plain = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dismissed dialog stays in the shown list, so isShowing filters it out; identity
            // comparison drops dialogs a fragment owns.
            if (dialog.isShowing() && fragments.stream().noneMatch(fragment -> fragment.getDialog() == dialog)) {
                plain.add(dialog);
            }
        }
        return plain;
    }

    /** The first visible view with this id, in the activity's window or a dialog's, or null. */
    @Nullable
    public static View find(@NonNull FragmentActivity activity, int id) {
        final List<DialogFragment> dialogs = new ArrayList<>();
        // Only the dialog list is wanted here; the description goes into a throwaway builder.
        fragments(activity.getSupportFragmentManager(), "", new StringBuilder(), dialogs);
        final List<Dialog> plain = plainDialogs(dialogs);
        // Walked from the last shown, which is on top, so a view in the topmost dialog wins over
        // one with the same id below it.
        for (int i = plain.size() - 1; i >= 0; i--) {
            final View view = find(plain.get(i).getWindow().getDecorView(), id);
            if (view != null) {
                return view;
            }
        }
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            final View view = find(dialogs.get(i).requireDialog().getWindow().getDecorView(), id);
            if (view != null) {
                return view;
            }
        }
        // The activity's window comes last, under every dialog.
        return find(activity.getWindow().getDecorView(), id);
    }

    @Nullable
    private static View find(View view, int id) {
        // A view that is invisible or gone hides its whole subtree, as the user sees none of it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Depth-first, so the first match in child order is returned.
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void fragments(FragmentManager manager, String indent, StringBuilder out, List<DialogFragment> dialogs) {
        for (Fragment fragment : manager.getFragments()) {
            // Removed or hidden fragments are skipped along with their children.
            if (!fragment.isAdded() || fragment.isHidden()) {
                continue;
            }
            // A DialogFragment without a showing dialog, such as one embedded as a plain fragment,
            // is listed as an ordinary fragment.
            final boolean isDialog = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing();
            out.append(indent).append("fragment ").append(fragment.getClass().getName())
                    .append(isDialog ? " (dialog)" : "").append('\n');
            if (isDialog) {
                dialogs.add((DialogFragment) fragment);
            }
            fragments(fragment.getChildFragmentManager(), indent + "  ", out, dialogs);
        }
    }

    /** A view is listed when it has an id or something to read; views inside it are indented. */
    private static void views(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        final String id = idName(view);
        final String text = text(view);
        // Unlisted views are still walked, and their children keep the parent's indent, so the
        // indent counts listed views only.
        final boolean listed = id != null || text != null;
        if (listed) {
            out.append(indent).append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (text != null) {
                out.append(' ').append(text);
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), listed ? indent + "  " : indent, out);
            }
        }
    }

    @Nullable
    private static String idName(View view) {
        // The top byte of a resource id is its package: 0x01 the framework, 0x7f the app.
        // View.NO_ID (-1) gives 0xff.
        final int pkg = view.getId() >>> 24;
        if (pkg != 0x01 && pkg != 0x7f) {
            return null; // no id, or one made at run time (View.generateViewId)
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Nullable
    private static String text(View view) {
        String text = null;
        if (view instanceof WebView) {
            text = "url=" + ((WebView) view).getUrl();
        } else if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                // Newlines are escaped so each view stays on one line.
                text = '"' + textView.getText().toString().replace("\n", "\\n") + '"';
            } else if (textView.getHint() != null) {
                text = "hint \"" + textView.getHint() + '"';
            }
            if (view instanceof CompoundButton) {
                // The checked state is added even with no text; a switch labelled "Sound" reads
                // "Sound" [on].
                text = (text == null ? "" : text + " ") + (((CompoundButton) view).isChecked() ? "[on]" : "[off]");
            }
        }
        // A content description is used only when the view shows nothing else.
        if (text == null && view.getContentDescription() != null) {
            text = "(" + view.getContentDescription() + ")";
        }
        // The selected mark goes only on views that have something to read; an unlabelled selected
        // view shows no mark.
        return text != null && view.isSelected() ? text + " [selected]" : text;
    }
}
