package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

/**
 * Applies the paywall banner keys of the theme to the strip, its description and its call to
 * action; the banner fragment sets the texts.
 */
public class FragmentMeteredPaywallBannerBindingImpl extends FragmentMeteredPaywallBannerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is found by id. Every slot is reached by its binding tag: the root (0), the
        // description (1) and the call to action (2).
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentMeteredPaywallBannerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots, all filled from binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentMeteredPaywallBannerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.cta.setTag(null);
        this.description.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Lets a later bind or lookup on the root find this binding.
        setRootTag(root);
        // The first pass applies the theme keys, or the zero defaults while no theme is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned, not ORed. The 0x2 bit alone makes the next pass apply all five values.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including the full-rebind bit.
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
            // Other ids return false. A non-null value that is not a BoltTheme fails the cast.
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
        // Fired after the field is written, so listeners see the new theme through getTheme.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (count 0).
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
        int themePaywallBannerBackgroundColour = 0;
        int themePaywallBannerDescriptionTextColour = 0;
        android.graphics.Typeface themePaywallBannerDescriptionFont = null;
        int themePaywallBannerCtaTextColour = 0;
        android.graphics.Typeface themePaywallBannerCtaFont = null;
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;

        // One mask for both bits, so a theme change reads all five keys, not only the one that
        // differs.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null theme every value keeps its default: colours 0 (transparent),
                // no typeface, no image.
                if (theme != null) {
                    // read theme.paywall_banner_background_colour
                    themePaywallBannerBackgroundColour = theme.getPaywall_banner_background_colour();
                    // read theme.paywall_banner_description_text_colour
                    themePaywallBannerDescriptionTextColour = theme.getPaywall_banner_description_text_colour();
                    // read theme.paywall_banner_description_font
                    themePaywallBannerDescriptionFont = theme.getPaywall_banner_description_font();
                    // read theme.paywall_banner_cta_text_colour
                    themePaywallBannerCtaTextColour = theme.getPaywall_banner_cta_text_colour();
                    // read theme.paywall_banner_cta_font
                    themePaywallBannerCtaFont = theme.getPaywall_banner_cta_font();
                }
        }
        // All five values are applied together under the same mask, so the strip never mixes keys
        // from two themes.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(themePaywallBannerBackgroundColour));
            // With a null theme the colour is 0, so the text is fully transparent rather than
            // keeping the colour from the layout.
            this.description.setTextColor(themePaywallBannerDescriptionTextColour);
            // A null font leaves the description in the default typeface.
            this.description.setTypeface(themePaywallBannerDescriptionFont);
            this.cta.setTextColor(themePaywallBannerCtaTextColour);
            this.cta.setTypeface(themePaywallBannerCtaFont);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
