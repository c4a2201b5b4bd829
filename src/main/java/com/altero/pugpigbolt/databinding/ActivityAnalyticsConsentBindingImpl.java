/*
 * Gives the consent screen's six views their theme styling, applied in batches rather than at
 * once. Construction resolves the views from the inflated layout and marks everything dirty.
 * setTheme, directly or through setVariable, stores the theme, raises bit 0 of the dirty flags and
 * asks for a rebind, while invalidateAll raises bit 1. The framework later calls executeBindings,
 * which takes and clears the flags, reads every theme value once and pushes the values onto the
 * views. The flag word is shared between the threads that set the theme and the one that binds, so
 * every access to it holds the lock on this instance.
 */
package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

/**
 * Styles the consent screen from the theme as the fragment form does: background, header image,
 * title, body, the switch label and the confirm button; texts are set by the activity.
 */
public class ActivityAnalyticsConsentBindingImpl extends ActivityAnalyticsConsentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts here.
        sIncludes = null;
        // Null means no view is looked up by id; all six are resolved from the binding tags the
        // layout carries.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;

    public ActivityAnalyticsConsentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six binding slots, as the casts below show: root layout 0, header image 1, title 2, body
        // 3, switch 4, confirm button 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityAnalyticsConsentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable field is watched, which is also why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[4]
            );
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.analyticsConsentBody.setTag(null);
        this.analyticsConsentTitle.setTag(null);
        // The root layout and header image are kept private because the activity never reaches
        // them; only this class styles them.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.trackingConfirm.setTag(null);
        this.trackingToggle.setTag(null);
        // Ties the binding to its root view, so a later bind on the same view can find this
        // instance.
        setRootTag(root);
        // The first pass then runs even if no theme is ever set, leaving colours at 0 and images
        // and fonts cleared.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: bit 1 requests a full rebind, and the 0x3 mask in
                // executeBindings covers bit 0 as well.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a pass is requested but has not run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false, so generic callers can tell this layout has no such
        // variable.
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
        // Listeners on this binding are told the theme changed before the views are updated.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing here ever triggers a rebind.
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
        int themeAnalyticsConsentBackgroundColour = 0;
        android.graphics.drawable.Drawable themeAnalyticsConsentHeaderImage = null;
        int themeAnalyticsConsentTitleFontColour = 0;
        android.graphics.Typeface themeAnalyticsConsentTitleFont = null;
        int themeAnalyticsConsentBodyFontColour = 0;
        android.graphics.Typeface themeAnalyticsConsentBodyFont = null;
        int themeAnalyticsConsentSwitchLabelFontColour = 0;
        android.graphics.Typeface themeAnalyticsConsentSwitchLabelFont = null;
        int themeAnalyticsConsentCloseButtonTintColour = 0;
        android.graphics.Typeface themeAnalyticsConsentCloseButtonFont = null;
        int themeAnalyticsConsentCloseButtonBackgroundColour = 0;
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;

        // 0x3 matches either bit: after only setTheme the flags are 0x1, and 0x1 & 0x3 is nonzero;
        // after invalidateAll they are 0x2, which also matches.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null theme every value keeps its default: colours 0 (transparent),
                // no typeface, no image.
                if (theme != null) {
                    // read theme.analytics_consent_background_colour
                    themeAnalyticsConsentBackgroundColour = theme.getAnalytics_consent_background_colour();
                    // read theme.analytics_consent_header_image
                    themeAnalyticsConsentHeaderImage = theme.getAnalytics_consent_header_image();
                    // read theme.analytics_consent_title_font_colour
                    themeAnalyticsConsentTitleFontColour = theme.getAnalytics_consent_title_font_colour();
                    // read theme.analytics_consent_title_font
                    themeAnalyticsConsentTitleFont = theme.getAnalytics_consent_title_font();
                    // read theme.analytics_consent_body_font_colour
                    themeAnalyticsConsentBodyFontColour = theme.getAnalytics_consent_body_font_colour();
                    // read theme.analytics_consent_body_font
                    themeAnalyticsConsentBodyFont = theme.getAnalytics_consent_body_font();
                    // read theme.analytics_consent_switch_label_font_colour
                    themeAnalyticsConsentSwitchLabelFontColour = theme.getAnalytics_consent_switch_label_font_colour();
                    // read theme.analytics_consent_switch_label_font
                    themeAnalyticsConsentSwitchLabelFont = theme.getAnalytics_consent_switch_label_font();
                    // read theme.analytics_consent_close_button_tint_colour
                    themeAnalyticsConsentCloseButtonTintColour = theme.getAnalytics_consent_close_button_tint_colour();
                    // read theme.analytics_consent_close_button_font
                    themeAnalyticsConsentCloseButtonFont = theme.getAnalytics_consent_close_button_font();
                    // read theme.analytics_consent_close_button_background_colour
                    themeAnalyticsConsentCloseButtonBackgroundColour = theme.getAnalytics_consent_close_button_background_colour();
                }
        }
        // Same mask as above, so values are read and applied together; a pass with no flags set
        // changes no view.
        if ((dirtyFlags & 0x3L) != 0) {

            // Background tints exist from API 21 on.
            if (getBuildSdkInt() >= 21) {

                // On older builds the button keeps its layout background, but its text colour and
                // font below are still applied.
                this.trackingConfirm.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAnalyticsConsentCloseButtonBackgroundColour));
            }
            // The colour int becomes a plain colour drawable; a value of 0 gives a transparent
            // background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(themeAnalyticsConsentBackgroundColour));
            // A null image, as with a null theme, clears the header image.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, themeAnalyticsConsentHeaderImage);
            this.analyticsConsentTitle.setTextColor(themeAnalyticsConsentTitleFontColour);
            this.analyticsConsentTitle.setTypeface(themeAnalyticsConsentTitleFont);
            this.analyticsConsentBody.setTextColor(themeAnalyticsConsentBodyFontColour);
            this.analyticsConsentBody.setTypeface(themeAnalyticsConsentBodyFont);
            this.trackingToggle.setTextColor(themeAnalyticsConsentSwitchLabelFontColour);
            this.trackingToggle.setTypeface(themeAnalyticsConsentSwitchLabelFont);
            // The confirm button takes its text colour from the theme's close-button tint value
            // and its fill from the close-button background value.
            this.trackingConfirm.setTextColor(themeAnalyticsConsentCloseButtonTintColour);
            this.trackingConfirm.setTypeface(themeAnalyticsConsentCloseButtonFont);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
