/*
 * Concrete binding that styles the analytics consent screen from a theme. It sets colours,
 * typefaces and the header image for the title, body, image, switch and confirm button, and a
 * background colour for the root ConstraintLayout. setTheme sets dirty bit 0x1 and invalidateAll
 * sets 0x2, and each requests a rebind. executeBindings takes and clears the bits under the
 * object's lock, reads the eleven theme values once, and then applies them. The constructor calls
 * invalidateAll, so the first rebind styles the views even before setTheme, using defaults while
 * the theme is null.
 */
package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

public class FragmentAnalyticsConsentBindingImpl extends FragmentAnalyticsConsentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the button row is found by id, at slot 6; slots 0 to 5 are the root and the themed
        // views, located through their layout tags.
        sViewsWithIds.put(R.id.analytics_consent_buttons, 6);
    }
    /**
     * Root ConstraintLayout taken from slot 0; it has no public field, yet its background follows
     * the theme.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentAnalyticsConsentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, the five themed views and the button row.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentAnalyticsConsentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 1 image, 2 title, 3 body, 4 switch, 5 confirm button, 6 button row.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[4]
            );
        // Clears the tags once mapBindings has used them to find these views; the button row is
        // skipped because it was found by id.
        this.analyticsConsentBody.setTag(null);
        this.analyticsConsentImage.setTag(null);
        this.analyticsConsentTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.trackingConfirm.setTag(null);
        this.trackingToggle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone is enough because executeBindings acts on either bit; assigning
                // also drops any pending 0x1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings, and again after each
            // setTheme or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.theme is accepted; any other id returns false and leaves the binding unchanged.
        if (BR.theme == variableId) {
            setTheme((com.altero.pugpigbolt.domain.BoltTheme) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTheme(@Nullable com.altero.pugpigbolt.domain.BoltTheme Theme) {
        this.mTheme = Theme;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the constructor passes 0), so there is nothing to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the bits inside the lock means a setTheme call during this pass
            // sets a fresh bit and schedules another pass.
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the theme is null: null typefaces and
        // image, and colour 0, which is fully transparent.
        android.graphics.Typeface theme_analytics_consent_body_font = null;
        android.graphics.Typeface theme_analytics_consent_close_button_font = null;
        android.graphics.drawable.Drawable theme_analytics_consent_header_image = null;
        android.graphics.Typeface theme_analytics_consent_title_font = null;
        int themeAnalyticsConsentCloseButtonTintColour = 0;
        int themeAnalyticsConsentBackgroundColour = 0;
        int themeAnalyticsConsentTitleFontColour = 0;
        int themeAnalyticsConsentSwitchLabelFontColour = 0;
        int themeAnalyticsConsentCloseButtonBackgroundColour = 0;
        android.graphics.Typeface theme_analytics_consent_switch_label_font = null;
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;
        int theme_analyticsConsentBodyFontColour = 0;

        // Mask 0x3 covers both the theme bit and the invalidateAll bit, so either one leads to
        // reading and applying the theme.
        if ((dirtyFlags & 0x3L) != 0) {



                if (theme != null) {
                    // read theme.analytics_consent_body_font
                    theme_analytics_consent_body_font = theme.getAnalytics_consent_body_font();
                    // read theme.analytics_consent_close_button_tint_colour
                    themeAnalyticsConsentCloseButtonTintColour = theme.getAnalytics_consent_close_button_tint_colour();
                    // read theme.analytics_consent_close_button_font
                    theme_analytics_consent_close_button_font = theme.getAnalytics_consent_close_button_font();
                    // read theme.analytics_consent_header_image
                    theme_analytics_consent_header_image = theme.getAnalytics_consent_header_image();
                    // read theme.analytics_consent_title_font
                    theme_analytics_consent_title_font = theme.getAnalytics_consent_title_font();
                    // read theme.analytics_consent_background_colour
                    themeAnalyticsConsentBackgroundColour = theme.getAnalytics_consent_background_colour();
                    // read theme.analytics_consent_title_font_colour
                    themeAnalyticsConsentTitleFontColour = theme.getAnalytics_consent_title_font_colour();
                    // read theme.analytics_consent_switch_label_font_colour
                    themeAnalyticsConsentSwitchLabelFontColour = theme.getAnalytics_consent_switch_label_font_colour();
                    // read theme.analytics_consent_close_button_background_colour
                    themeAnalyticsConsentCloseButtonBackgroundColour = theme.getAnalytics_consent_close_button_background_colour();
                    // read theme.analytics_consent_switch_label_font
                    theme_analytics_consent_switch_label_font = theme.getAnalytics_consent_switch_label_font();
                    // read theme.analytics_consent_body_font_colour
                    theme_analyticsConsentBodyFontColour = theme.getAnalytics_consent_body_font_colour();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.analyticsConsentBody.setTextColor(theme_analyticsConsentBodyFontColour);
            this.analyticsConsentBody.setTypeface(theme_analytics_consent_body_font);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.analyticsConsentImage, theme_analytics_consent_header_image);
            this.analyticsConsentTitle.setTextColor(themeAnalyticsConsentTitleFontColour);
            this.analyticsConsentTitle.setTypeface(theme_analytics_consent_title_font);
            // The root background becomes a ColorDrawable of the theme colour; with no theme it is
            // transparent.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(themeAnalyticsConsentBackgroundColour));
            this.trackingConfirm.setTypeface(theme_analytics_consent_close_button_font);
            // The confirm button's text uses the close-button tint colour, while its background
            // tint below uses the close-button background colour.
            this.trackingConfirm.setTextColor(themeAnalyticsConsentCloseButtonTintColour);
            this.trackingToggle.setTypeface(theme_analytics_consent_switch_label_font);
            this.trackingToggle.setTextColor(themeAnalyticsConsentSwitchLabelFontColour);
            // setBackgroundTintList exists on View from API 21, so on older devices the button
            // keeps its default background.
            if (getBuildSdkInt() >= 21) {

                this.trackingConfirm.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAnalyticsConsentCloseButtonBackgroundColour));
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
