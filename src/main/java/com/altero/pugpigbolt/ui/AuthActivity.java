/*
 * Abstract sign-in screen that builds one text field per parameter of the auth config a subclass
 * supplies, and keeps submit enabled only while every field has text and no request is in
 * progress. Submitting collects the field text keyed by each field's tag, which is the parameter
 * name, and disables the form. It then registers once for auth-change callbacks and passes the map
 * to the subclass's onSubmit. The auth-change callback shows any error, re-enables the form and
 * calls the subclass hook. If the app is not ready when the screen is created, submit stays hidden
 * behind a progress indicator until the app-ready broadcast arrives.
 */
package com.altero.pugpigbolt.ui;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppBroadcastReceiver;
import com.altero.pugpigbolt.databinding.ActivityAuthBinding;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.net.Auth;
import com.altero.pugpigbolt.net.analytics.AnalyticsDispatcher;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.ui.util.GooglePlayServicesUpdateBaseActivity;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.UriUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Authentication screen
 */
public abstract class AuthActivity extends GooglePlayServicesUpdateBaseActivity {

    /** view binding */
    protected ActivityAuthBinding binding = null;

    /** authentication service */
    protected Auth auth = App.getAuth();

    /** stats and metrics reporter */
    protected AnalyticsDispatcher analytics = App.getAnalytics();

    /** theme */
    protected BoltTheme theme = App.getTheme();

    /** configuration for this authentication screen */
    protected BoltConfig.PugpigAuthConfig authConfig;

    /** authentication parameter fields */
    protected final ArrayList<EditText> fields = new ArrayList<>();

    /** local (i.e. app-level) broadcast receiver */
    private AppBroadcastReceiver localBroadcastReceiver;

    /**
     * Subclasses choose the config. When it is null the activity finishes before any view is
     * bound, so no other method here runs against a null binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.authConfig = getAuthConfig();
        if (authConfig == null) {
            // no auth config for this screen, i.e. we neither know what to show nor what to do, so we just finish
            finish();
            return;
        }

        // view binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auth);
        binding.setTheme(theme);
        binding.authHelpheading.setVisibility(authConfig.showHelpLink ? View.VISIBLE : View.GONE);
        binding.authNeedhelp.setVisibility(authConfig.showHelpLink ? View.VISIBLE : View.GONE);
        binding.authForgotten.setVisibility(authConfig.showForgottenPasswordLink ? View.VISIBLE : View.GONE);

        // programmatically create auth params - this is done due to the dynamic nature of possible (editable) parameters
        LinearLayout layout = findViewById(R.id.auth_fields);
        final int fieldTextColour = getFieldTextColour();
        final int fieldBackgroundColour = getFieldBackgroundColour();
        final Typeface fieldFont = getFieldFont();
        final String themeName = getThemeName();
        // For each parameter the placeholder string key is built from the theme name, config key
        // and field name. For example, theme "login", key "pugpig" and field "email" give
        // "login_pugpig_param_email_placeholder". With three parameters, fields 0 and 1 get NEXT
        // and field 2 gets DONE.
        for (int paramIndex = 0; paramIndex < authConfig.numberOfParameters(); paramIndex++) {
            final String fieldName = authConfig.nameForParameter(paramIndex);

            EditText field = createField(
                fieldName,
                StringUtils.getNamedLocalisableString(themeName + "_" + authConfig.key + "_param_" + fieldName + "_placeholder"),
                paramIndex < authConfig.numberOfParameters() - 1 ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE,
                authConfig.typeForParameter(paramIndex),
                fieldTextColour,
                fieldBackgroundColour,
                fieldFont
            );
            fields.add(field);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Each field gets a bottom margin of 12 converted through Display.pixelToDp.
            layoutParams.setMargins(0, 0, 0, Display.pixelToDp(12));
            layout.addView(field, layoutParams);
        }

        // set listeners on buttons
        binding.authNeedhelp.setOnClickListener(v -> onHelpLinkClicked(themeName, v));
        binding.authForgotten.setOnClickListener(v -> onForgottenPasswordClicked(themeName, v));
        binding.authCancel.setOnClickListener(this::onCancelClicked);
        binding.authSubmit.setOnClickListener(this::onSubmitClicked);
        // Every text change re-checks whether submit should be enabled.
        for (EditText field : fields) {
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adjustValidFields();
                }
                @Override
                public void afterTextChanged(Editable s) {}
            });
            field.setOnEditorActionListener(this::onEditorAction);
        }
        // The initial check runs before any text is entered. With zero parameters no field is
        // empty, so submit starts enabled unless the app-not-ready branch below disables it.
        adjustValidFields();

        // submitting is only permitted once the app is ready
        if (!App.isReady()) {
            // therefore: disable this dialog until such time as our app and theme are ready
            binding.authProgress.setVisibility(View.VISIBLE);
            binding.authSubmit.setVisibility(View.INVISIBLE);
            binding.authSubmit.setEnabled(false);
            localBroadcastReceiver = AppBroadcastReceiver.register(this, AppBroadcastReceiver.Action.AppIsReady, this::onAppReady);
        }
    }

    @Override
    protected void onDestroy() {
        if (localBroadcastReceiver != null) {
            localBroadcastReceiver.unregister();
        }
        // Removal uses the same hashCode key as addOnAuthChanged in onSubmitClicked. It runs even
        // when no listener was ever added.
        auth.removeOnAuthChanged(hashCode());
        super.onDestroy();
    }

    /** override to specify the auth config this activity displays */
    @Nullable protected abstract BoltConfig.PugpigAuthConfig getAuthConfig();

    /** specifies the theme (name) for this dialog */
    @NonNull protected abstract String getThemeName();

    /** field styling */
    @ColorInt protected abstract int getFieldTextColour();
    @ColorInt protected abstract int getFieldBackgroundColour();
    @Nullable protected abstract Typeface getFieldFont();

    /** open a help link - either specific (for that auth type), or default for the theme */
    void onHelpLinkClicked(String themeName, View v) {
        // The help URL specific to this auth type is tried first, then the theme default. For
        // example, "login_help_url_pugpig" is tried before "login_help_url".
        String localisableText = StringUtils.getNamedLocalisableString(themeName + "_help_url_" + authConfig.key);
        if (TextUtils.isEmpty(localisableText)) {
            localisableText = StringUtils.getNamedLocalisableString(themeName + "_help_url");
        }
        launchExternalUri(Uri.parse(localisableText));
    }

    void onForgottenPasswordClicked(String themeName, View v) {
        // Uses the same fallback as the help link: the key with the auth config key appended is
        // tried first, then the theme-wide key.
        String localisableText = StringUtils.getNamedLocalisableString(themeName + "_forgotten_password_url_" + authConfig.key);
        if (TextUtils.isEmpty(localisableText)) {
            localisableText = StringUtils.getNamedLocalisableString(themeName + "_forgotten_password_url");
        }
        launchExternalUri(Uri.parse(localisableText));
    }

    void onCancelClicked(View v) {
        finish();
    }

    /**
     * Receives the auth result. The message replaces any earlier error text, and submit is
     * re-enabled without re-checking whether the fields are filled.
     */
    void onAuthChanged(String errorMessageIfAny) {
        binding.authMessage.setText(errorMessageIfAny);

        binding.authSubmit.setEnabled(true);
        binding.authSubmit.setVisibility(View.VISIBLE);
        binding.authProgress.setVisibility(View.INVISIBLE);

        enableParamFields(true);
        onAuthChanged();
    }
    protected abstract void onAuthChanged();

    void onSubmitClicked(View v) {
        // The error is cleared and the form is locked before the values are read. Fields sharing a
        // tag collapse to the last field's value in the map.
        binding.authMessage.setText("");
        binding.authProgress.setVisibility(View.VISIBLE);
        binding.authSubmit.setVisibility(View.INVISIBLE);
        binding.authSubmit.setEnabled(false);
        enableParamFields(false);
        HashMap<String, String> authParams = new HashMap<>();
        for (EditText field : fields) {
            authParams.put(
                (String)field.getTag(),
                field.getText().toString()
            );
        }
        // The flag limits this activity instance to one registration, which stays in place until
        // onDestroy removes it.
        if (!listeningForAuthChanges) {
            listeningForAuthChanges = true;
            auth.addOnAuthChanged(hashCode(), this::onAuthChanged);
        }
        onSubmit(authParams);
    }
    private boolean listeningForAuthChanges;

    /** subclasses must implement submitting an authentication request when the on-screen form is submitted */
    protected abstract void onSubmit(HashMap<String, String> parameters);

    /**
     * DONE submits only when the re-check leaves submit enabled, and it is consumed either way.
     * Other actions, such as NEXT, return false so the default focus move still happens.
     */
    boolean onEditorAction(TextView v, final int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            adjustValidFields();
            if (binding.authSubmit.isEnabled()) {
                binding.authSubmit.callOnClick();
            }
            return true;
        }
        return false;
    }

    protected void enableParamFields(boolean enable) {
        for (EditText field : fields) {
            field.setEnabled(enable);
        }
    }

    /**
     * Shows and enables submit without checking the fields.
     */
    void onAppReady(Bundle data) {
        binding.authProgress.setVisibility(View.INVISIBLE);
        binding.authSubmit.setVisibility(View.VISIBLE);
        binding.authSubmit.setEnabled(true);
    }

    /** re-usable: enables / disables the submission button */
    private void adjustValidFields() {
        boolean isValid = true;
        // While the progress indicator is visible, during startup or a submission, text changes
        // cannot re-enable submit.
        if (binding.authProgress.getVisibility() == View.VISIBLE) {
            isValid = false;
        } else {
            for (EditText field : fields) {
                // condition: all fields are filled out
                if (field.getText().toString().length() == 0) {
                    isValid = false;
                    break;
                }
            }
        }
        binding.authSubmit.setEnabled(isValid);
    }

    protected void launchExternalUri(final @NonNull Uri uri) {
        // When the URI cannot be launched, the failure is only logged.
        if (!UriUtils.launchUri(this, uri, false)) {
            App.getLog().d("Login attempted to open an invalid external url");
        }
    }

    /** Construct a text field. It will have the supplied hint */
    protected EditText createField(String fieldName, String placeHolderText, int nextAction, BoltConfig.AuthConfigParamType type, final @ColorInt int textColour, final @ColorInt int backgroundColour, final @Nullable Typeface fieldFont) {
        // A background equal to the theme's voucher-code colour keeps the default drawable, tinted
        // with the text colour. Any other colour replaces the background with a flat fill.
        boolean untintedBackground = (backgroundColour == theme.getVoucher_code_background_colour());

        EditText field = new EditText(this);

        field.setHint(placeHolderText);
        field.setTag(fieldName);
        field.setSingleLine(true);
        // Only the horizontal padding is set, to 12 converted through Display.pixelToDp; the
        // vertical padding is kept.
        field.setPadding(Display.pixelToDp(12), field.getPaddingTop(), Display.pixelToDp(12), field.getPaddingBottom());
        field.setTextColor(textColour);
        field.setHintTextColor(textColour);
        field.setTypeface(fieldFont);
        if (!untintedBackground) {
            // we've specified a custom background colour
            field.setBackgroundColor(backgroundColour);
        } else {
            // tint the default background, retaining the default material design styling
            Drawable untintedBackgroundDrawable = field.getBackground();
            Drawable tintedBackgroundDrawable = DrawableCompat.wrap(untintedBackgroundDrawable);
            DrawableCompat.setTint(tintedBackgroundDrawable, textColour);
            field.setBackground(tintedBackgroundDrawable);
        }

        // set type-specific behaviour
        field.setImeOptions(nextAction);
        setEditTextBehaviour(field, type);

        return field;
    }

    protected void setEditTextBehaviour(EditText field, BoltConfig.AuthConfigParamType type) {
        // The default label sits before case text, so any other type falls through to plain-text
        // behaviour. Password fields are masked by the transformation method.
        switch (type) {
            case password:
                field.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                field.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            case email:
                field.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                field.setTransformationMethod(null);
                break;
            // plain text
            default:
            case text:
                field.setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                field.setTransformationMethod(null);
                break;
        }
    }

}
