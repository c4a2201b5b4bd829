/*
 * Builds a credentials dialog from an auth config supplied by a subclass, creating one themed
 * single-line field per config parameter, each tagged with that parameter's name. On submit it
 * collects the fields into a name-to-value map for the subclass's onSubmit, shows the progress
 * view and locks the inputs. An auth-changed callback, registered once per view under hashCode(),
 * shows the returned message, unlocks the inputs and calls onAuthChanged. Submit stays enabled
 * only while no request is showing progress and every field has text. onDestroyView removes the
 * callback and drops the fields and binding so a recreated view starts fresh.
 */
package com.altero.pugpigbolt.ui.fragment.auth;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.navigation.fragment.FragmentKt;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentAuthBinding;
import com.altero.pugpigbolt.domain.BoltConfig.AuthConfigParamType;
import com.altero.pugpigbolt.domain.BoltConfig.PugpigAuthConfig;
import com.altero.pugpigbolt.ui.BaseDialogFragment;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ThemeUtils;
import com.altero.pugpigbolt.util.UriUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base authentication page
 */

public abstract class AuthFragment extends BaseDialogFragment {

    /**
     * Stops the auth-changed callback being registered again on later submits. It is reset in
     * onDestroyView so a recreated view registers afresh.
     */
    private boolean listeningForAuthChanges;
    protected FragmentAuthBinding binding = null;

    /**
     * Holds one EditText per config parameter, in parameter order, with the parameter name in each
     * view's tag; submit reads its keys from those tags.
     */
    protected final ArrayList<EditText> fields = new ArrayList<>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogTheme_Slide);

        final PugpigAuthConfig authConfig = getAuthConfig();
        // With no config there is nothing to ask for, so the dialog leaves the back stack;
        // onCreateView repeats the check because it may still run.
        if (authConfig == null) {
            FragmentKt.findNavController(this).popBackStack();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_auth, container, false);
        binding.setTheme(App.getTheme());

        final PugpigAuthConfig authConfig = getAuthConfig();
        // Without a config, return the bare layout and skip wiring, since the dialog is being
        // popped.
        if (authConfig == null) {
            return binding.getRoot();
        }

        final Window window = requireDialog().getWindow();
        if (window != null) {
            ThemeUtils.themeStatusBar(window, getBackgroundColour());
        }
        binding.getRoot().setBackgroundColor(getBackgroundColour());
        binding.authHelpheading.setVisibility(authConfig.showHelpLink ? View.VISIBLE : View.GONE);
        binding.authNeedhelp.setVisibility(authConfig.showHelpLink ? View.VISIBLE : View.GONE);
        binding.authForgotten.setVisibility(authConfig.showForgottenPasswordLink ? View.VISIBLE : View.GONE);

        int fieldTextColour = getFieldTextColour();
        final int fieldBackgroundColour = getFieldBackgroundColour();
        final Typeface fieldFont = getFieldFont();
        String stringPrefix = getStringPrefix();

        for (int i = 0; i < authConfig.numberOfParameters(); ++i) {
            final String field = authConfig.nameForParameter(i);
            // The placeholder key is built from the prefix, config key and field name, e.g. prefix
            // "auth", key "k", field "email" gives "auth_k_param_email_placeholder".
            final String string = StringUtils.getNamedLocalisableString(stringPrefix + "_" + authConfig.key + "_param_" + field + "_placeholder");
            // Every field but the last gets Next and the last gets Done; with two parameters,
            // index 0 is Next and index 1 is Done, which the editor listener below turns into a
            // submit.
            final EditText editText = createField(field,
                    string,
                    i < authConfig.numberOfParameters() - 1 ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE,
                    authConfig.typeForParameter(i),
                    fieldTextColour,
                    fieldBackgroundColour,
                    fieldFont);

            fields.add(editText);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Adds a 12dp gap below each field.
            layoutParams.setMargins(0, 0, 0, Display.dpToPixels(12));
            binding.authFields.addView(editText, layoutParams);
        }


        // prefer the url specific to this auth config, fall back to the generic one
        binding.authNeedhelp.setOnClickListener((view) -> {
            // The config-specific key is tried first, and when its string is empty the generic
            // prefix_help_url string is used instead.
            String urlClassString = stringPrefix + "_help_url_" + authConfig.key;
            String urlFullString = stringPrefix + "_help_url";

            final String authClassString = StringUtils.getNamedLocalisableString(urlClassString);
            Uri helpUri = Uri.parse(TextUtils.isEmpty(authClassString) ?
                    StringUtils.getNamedLocalisableString(urlFullString):
                    authClassString);

           launchExternalUri(helpUri);
        });

        binding.authForgotten.setOnClickListener((view) -> {
            // Same two-step lookup as the help link: the config-specific URL first, then the
            // generic forgotten-password URL when that is empty.
            String urlClassString = stringPrefix + "_forgotten_password_url_" + authConfig.key;
            String urlFullString = stringPrefix + "_forgotten_password_url";
            final String authClassString = StringUtils.getNamedLocalisableString(urlClassString);
            final Uri forgottenUri = Uri.parse(TextUtils.isEmpty(authClassString) ?
                    StringUtils.getNamedLocalisableString(urlFullString) :
                    authClassString);
            launchExternalUri(forgottenUri);
        });

        binding.authCancel.setOnClickListener((view) -> {
            // Records the dismissal for analytics before leaving the dialog.
            App.getAnalytics().trackLoginDismissed();
            FragmentKt.findNavController(this).popBackStack();
        });

        binding.authSubmit.setOnClickListener((view) -> {
            // Clears the old message, swaps submit for progress and locks the fields; a visible
            // progress view also makes adjustValidFields keep submit disabled.
            binding.authMessage.setText("");
            binding.authProgress.setVisibility(View.VISIBLE);
            binding.authSubmit.setVisibility(View.INVISIBLE);
            binding.authSubmit.setEnabled(false);
            enableParamFields(false);

            final HashMap<String, String> params = new HashMap<>();
            for (EditText editText : fields) {
                // Keys are the field tags, so the map is keyed by parameter name; if two
                // parameters shared a name, the later field's value would win.
                params.put((String) editText.getTag(), editText.getText().toString());
            }

            if (!listeningForAuthChanges) {
                listeningForAuthChanges = true;
                // The callback is stored under hashCode(), the same key onDestroyView removes. It
                // is registered before onSubmit, so a result reported during that call still
                // reaches it.
                App.getAuth().addOnAuthChanged(hashCode(), (authMessage) -> {
                    binding.authMessage.setText(authMessage);
                    binding.authSubmit.setEnabled(true);
                    binding.authSubmit.setVisibility(View.VISIBLE);
                    binding.authProgress.setVisibility(View.INVISIBLE);
                    enableParamFields(true);
                    onAuthChanged();
                });
            }
            onSubmit(params);
        });

        for (final EditText editText : fields) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Re-checks on every edit, so submit turns on as soon as the last empty field
                    // gets text.
                    adjustValidFields();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            editText.setOnEditorActionListener((v, actionId, event) -> {
                // Done re-checks validity and presses submit only if it is enabled; returning true
                // consumes the action, while false for other actions leaves default handling such
                // as Next's focus move.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    adjustValidFields();
                    if (binding.authSubmit.isEnabled()) {
                        binding.authSubmit.callOnClick();
                    }
                    return true;
                }
                return false;
            });
        }

        // Sets the starting state, which disables submit while any field is empty; with zero
        // parameters nothing is empty, so submit starts enabled.
        adjustValidFields();

        return binding.getRoot();
    }

    protected abstract PugpigAuthConfig getAuthConfig();
    protected abstract String getStringPrefix();
    protected abstract int getBackgroundColour();
    protected abstract int getFieldBackgroundColour();
    protected abstract int getFieldTextColour();
    protected abstract Typeface getFieldFont();

    /**
     * Locks the fields while a request is pending and unlocks them when the auth callback fires.
     */
    protected void enableParamFields(final boolean enableFields) {
        for (final EditText editText : fields) {
            editText.setEnabled(enableFields);
        }
    }

    protected abstract void onAuthChanged();

    // called when user clicks the submit button
    protected abstract void onSubmit(HashMap<String, String> params);

    /**
     * Does nothing when detached from a context, and a launch that fails is only logged.
     */
    protected void launchExternalUri(@NonNull final Uri uri) {
        if (getContext() != null &&
                !UriUtils.launchUri(getContext(), uri, false)
        ) {
            App.getLog().d("Login attempted to open an invalid external url");
        }
    }

    @Override
    public void onDestroyView() {
        // The callback is removed before binding is nulled, so a later auth change cannot reach a
        // view that is gone.
        listeningForAuthChanges = false;
        App.getAuth().removeOnAuthChanged(hashCode());
        fields.clear();
        binding = null;
        super.onDestroyView();
    }

    /**
     * fieldHintColour receives the field background colour from onCreateView. When it equals the
     * page background a fill would be invisible, so the default background is tinted with the text
     * colour instead.
     */
    protected EditText createField(final String field, final String string, final int imeOptions, final AuthConfigParamType fieldType, final int fieldTextColour, final int fieldHintColour, final Typeface font) {
        final EditText editText = new EditText(requireContext());
        editText.setHint(string);
        editText.setTag(field);
        editText.setSingleLine(true);
        editText.setPadding( Display.dpToPixels(12), editText.getPaddingTop(), Display.dpToPixels(12), editText.getPaddingBottom());

        editText.setTextColor(fieldTextColour);
        // The hint uses the text colour, so placeholders match the entered text.
        editText.setHintTextColor(fieldTextColour);
        if (fieldHintColour != getBackgroundColour()) {
            editText.setBackgroundColor(fieldHintColour);
        } else {
            Drawable wrappedDrawable = DrawableCompat.wrap(editText.getBackground());
            DrawableCompat.setTint(wrappedDrawable, fieldTextColour);
            editText.setBackground(wrappedDrawable);
        }
        editText.setImeOptions(imeOptions);
        setEditTextBehaviour(editText, fieldType);
        editText.setTypeface(font);
        return editText;
    }

    /**
     * Returns early when the view is gone (binding null); otherwise submit is enabled only if
     * progress is hidden and no field is empty.
     */
    private void adjustValidFields() {

        if (binding == null) {
            return;
        }

        boolean filledValidFields = binding.authProgress.getVisibility() != View.VISIBLE;

        if (filledValidFields) {
            for (EditText editText : fields) {
                String text = editText.getText().toString();
                if (text.length() == 0) {
                    filledValidFields = false;
                    break;
                }
            }
        }
        binding.authSubmit.setEnabled(filledValidFields);
    }

    protected void setEditTextBehaviour(final EditText editText, AuthConfigParamType fieldType) {
        // Every field type starts as text with suggestions turned off, and a variation is added
        // per type.
        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        // A null transform for non-password types clears any masking left on the view.
        TransformationMethod transform = null;

        switch (fieldType) {
            case password:
                inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                transform = PasswordTransformationMethod.getInstance();
                break;
            case email:
                inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case text:
                // visible-password variation keeps the keyboard from suggesting or autocorrecting
                inputType |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            default:
                // Any other parameter type falls back to the normal text variation.
                inputType |= InputType.TYPE_TEXT_VARIATION_NORMAL;
        }
        editText.setInputType(inputType);
        editText.setTransformationMethod(transform);
    }
}
