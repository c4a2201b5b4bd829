package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

/**
 * Themes the toolbar and the three action buttons as the activity form does; the fragment sets
 * texts, listeners and the other controls.
 */
public class FragmentCustomSettingsBindingImpl extends FragmentCustomSettingsBinding {

    /**
     * No layout is included, so mapBindings gets null includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id and no expression are found by id, from slot 5 on; the lower slots
        // are the root and the views found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.admin_code_input, 5);
        sViewsWithIds.put(R.id.configuration_mode, 6);
        sViewsWithIds.put(R.id.push_identifier_button, 7);
        sViewsWithIds.put(R.id.log_level, 8);
        sViewsWithIds.put(R.id.clear_voucher_codes, 9);
        sViewsWithIds.put(R.id.test_notification, 10);
        sViewsWithIds.put(R.id.ad_debug_mode_button, 11);
        sViewsWithIds.put(R.id.consent_reset_button, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCustomSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots: the root (0), the four views found by binding tags (1 to 4) and the
        // eight id-only views (5 to 12). The count must cover the highest slot, 12, or the casts
        // below fail.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentCustomSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing observable is watched, so onFieldChange never marks anything
        // dirty.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[11]
            , (android.widget.EditText) bindings[5]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[10]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            );
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.clearCache.setTag(null);
        this.forceBackgroundDownload.setTag(null);
        this.forceCrash.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        // Tags the root with this binding, so DataBindingUtil can find it from the view.
        setRootTag(root);
        // Schedules the first pass, which binds every view with whatever theme is set by then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 belongs to no variable. It marks a full rebind, and the 0x3L masks below
                // let it through like a theme change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so a caller setting variables by id can tell this layout has
        // no such variable.
        if (BR.theme == variableId) {
            setTheme((com.altero.pugpigbolt.domain.BoltTheme) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTheme(@Nullable com.altero.pugpigbolt.domain.BoltTheme Theme) {
        this.mTheme = Theme;
        synchronized(this) {
            // ORed in, so a pending full rebind is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Listeners observing this binding for the theme property are told before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a field change never leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared under the lock, so a theme set during the pass schedules another.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int themeSignInSignInButtonTextColour = 0;
        int themeSettingsToolbarBackgroundColour = 0;
        int themeSettingsToolbarTintColour = 0;
        int themeSignInSignInButtonBackgroundColour = 0;
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;

        // 0x3L means a theme change or a full rebind; either one rereads all four colours.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null theme every value keeps its default: colours 0 (transparent),
                // no typeface, no image.
                if (theme != null) {
                    // read theme.sign_in_sign_in_button_text_colour
                    themeSignInSignInButtonTextColour = theme.getSign_in_sign_in_button_text_colour();
                    // read theme.settings_toolbar_backgroundColour
                    themeSettingsToolbarBackgroundColour = theme.getSettings_toolbar_backgroundColour();
                    // read theme.settings_toolbar_tintColour
                    themeSettingsToolbarTintColour = theme.getSettings_toolbar_tintColour();
                    // read theme.sign_in_sign_in_button_background_colour
                    themeSignInSignInButtonBackgroundColour = theme.getSign_in_sign_in_button_background_colour();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Background tints exist from API 21 on.
            if (getBuildSdkInt() >= 21) {

                // One colour becomes a list used for every state, so pressed and disabled buttons
                // are tinted alike.
                this.clearCache.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeSignInSignInButtonBackgroundColour));
                this.forceBackgroundDownload.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeSignInSignInButtonBackgroundColour));
                this.forceCrash.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeSignInSignInButtonBackgroundColour));
            }
            // Text colours are set at every API level. With a null theme, colour 0 makes the
            // button texts fully transparent.
            this.clearCache.setTextColor(themeSignInSignInButtonTextColour);
            this.forceBackgroundDownload.setTextColor(themeSignInSignInButtonTextColour);
            this.forceCrash.setTextColor(themeSignInSignInButtonTextColour);
            // The colour becomes a ColorDrawable that replaces any background the layout gives the
            // toolbar.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(themeSettingsToolbarBackgroundColour));
            // Only the title colour follows the tint colour.
            this.toolbar.setTitleTextColor(themeSettingsToolbarTintColour);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
