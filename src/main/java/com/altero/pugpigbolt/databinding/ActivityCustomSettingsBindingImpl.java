/*
 * Concrete binding for activity_custom_settings that colours three buttons and the toolbar from
 * the theme. Construction maps the inflated tree into ten slots, passes the views to the base
 * class, clears the lookup tags and queues a first bind. setTheme and invalidateAll set bits in
 * mDirtyFlags and request a rebind. When either bit is set, executeBindings swaps the bits out
 * under the lock, reads four colours from the theme, and applies button tints and text colours
 * plus the toolbar background and title colour.
 */
package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

public class ActivityCustomSettingsBindingImpl extends ActivityCustomSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts. These five views have ids and are found by id, each placed in the
        // given slot. Slots 1 to 4 are not listed because those views carry expressions and are
        // located by their binding tags; slot 0 is the root.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.admin_code_input, 5);
        sViewsWithIds.put(R.id.configuration_mode, 6);
        sViewsWithIds.put(R.id.push_identifier_button, 7);
        sViewsWithIds.put(R.id.log_level_selection, 8);
        sViewsWithIds.put(R.id.mini_audio_player, 9);
    }
    /**
     * Root LinearLayout from slot 0; it is kept only so its lookup tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityCustomSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots cover the root, the four tagged views and the five views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityCustomSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[5]
            , (android.widget.Button) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[4]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.Button) bindings[7]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        // Clears the binding tags used to find these views so their ordinary tags are free.
        // setRootTag then records this binding on the root, and invalidateAll schedules the first
        // bind.
        this.clearCache.setTag(null);
        this.forceBackgroundDownload.setTag(null);
        this.forceCrash.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 (0x2) means rebind everything; it replaces any pending bits rather than
                // adding to them.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the lock shared with setTheme and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
        // Stored before the flag is raised so the rebind sees the new theme; notifyPropertyChanged
        // then tells observers of the bindable property.
        this.mTheme = Theme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swapping the flags to 0 under the lock means changes made during this bind set new
            // bits and trigger another bind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int theme_signInSignInButtonTextColour = 0;
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;
        int theme_settingsToolbarTintColour = 0;
        int theme_signInSignInButtonBackgroundColour = 0;
        int theme_settingsToolbarBackgroundColour = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no theme all four colours stay 0, so the buttons and toolbar get fully
                // transparent tints, text and background. For example, the first bind after
                // construction has dirtyFlags 0x2, passes the 0x3 test, and applies these zeros.
                if (theme != null) {
                    // read theme.signInSignInButtonTextColour
                    theme_signInSignInButtonTextColour = theme.getSign_in_sign_in_button_text_colour();
                    // read theme.settingsToolbarTintColour
                    theme_settingsToolbarTintColour = theme.getSettings_toolbar_tintColour();
                    // read theme.signInSignInButtonBackgroundColour
                    theme_signInSignInButtonBackgroundColour = theme.getSign_in_sign_in_button_background_colour();
                    // read theme.settingsToolbarBackgroundColour
                    theme_settingsToolbarBackgroundColour = theme.getSettings_toolbar_backgroundColour();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // setBackgroundTintList exists on View only from API 21, so older devices keep their
            // default button backgrounds and only the text and toolbar colours apply.
            if (getBuildSdkInt() >= 21) {
                this.clearCache.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(theme_signInSignInButtonBackgroundColour));
                this.forceBackgroundDownload.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(theme_signInSignInButtonBackgroundColour));
                this.forceCrash.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(theme_signInSignInButtonBackgroundColour));
            }
            this.clearCache.setTextColor(theme_signInSignInButtonTextColour);
            this.forceBackgroundDownload.setTextColor(theme_signInSignInButtonTextColour);
            this.forceCrash.setTextColor(theme_signInSignInButtonTextColour);
            // The toolbar background is a ColorDrawable of the settings toolbar background colour,
            // while its title uses the separate tint colour.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, androidx.databinding.adapters.Converters.convertColorToDrawable(theme_settingsToolbarBackgroundColour));
            this.toolbar.setTitleTextColor(theme_settingsToolbarTintColour);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
