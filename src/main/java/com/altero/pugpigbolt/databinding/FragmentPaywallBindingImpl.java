/*
 * Writes the colours, typefaces and logo of a BoltTheme onto the paywall views. The constructor
 * resolves ten view slots with mapBindings, passes seven to the superclass, keeps the root frame,
 * panel and logo for itself, and calls invalidateAll so that a first pass is owed. setTheme,
 * called directly or through setVariable, stores the theme and sets a dirty bit. The library later
 * runs executeBindings, which takes and clears the bits under the object lock, reads every theme
 * value and writes each to its view. mDirtyFlags is the only state shared across threads and is
 * touched only inside synchronized(this).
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
 * Applies the paywall keys of the theme to the panel, its logo, texts and buttons; the fragment
 * sets texts, visibility and the mask colour.
 */
public class FragmentPaywallBindingImpl extends FragmentPaywallBinding {

    /**
     * Stays null because mapBindings gets no included layouts to bind for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot in the array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id and no expression are found by id, from slot 9 on; the lower slots
        // are the root and the views found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        // Slot 9 reaches the superclass as its plain View argument; it carries no theme
        // expression, so executeBindings never touches it.
        sViewsWithIds.put(R.id.paywall_background, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * The panel whose background becomes paywall_background_colour, drawn as a colour drawable.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Shows paywall_logo; when the theme is null the image is cleared.
     */
    @NonNull
    private final android.widget.ImageView mboundView2;

    /**
     * mapBindings walks the root's view tree into an array of 10 slots, 0 to 9; the count must
     * exceed the highest slot used, here 9.
     */
    public FragmentPaywallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentPaywallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched, so onFieldChange has nothing to handle.
        // Each cast throws ClassCastException if the layout's view types change.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            );
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.paywallAlreadySubscribed.setTag(null);
        this.paywallCancelButton.setTag(null);
        this.paywallIntroduction.setTag(null);
        this.paywallMessage.setTag(null);
        this.paywallPurchaseButton.setTag(null);
        this.paywallSubscribeButton.setTag(null);
        // Stores this binding on the root so that a later bind or lookup on the same view returns
        // it.
        setRootTag(root);
        // Schedules the first pass even if setTheme is never called, so the views get the
        // null-theme defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed: bit 1 alone covers everything, since both bit tests
                // in executeBindings use the mask 0x3.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is owed, including the all-ones start value. There are no
            // child bindings that also need to be asked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.theme is accepted; any other id returns false, so the caller knows the variable
        // is not part of this layout. An object of another type fails the cast.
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
        // The field is written outside the lock; only the dirty bits are guarded.
        this.mTheme = Theme;
        synchronized(this) {
            // ORed in, so a pending full rebind is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Tells registered property listeners that BR.theme changed.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no local fields are registered, so there is no observable change
        // to react to.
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
        int themePaywallBackgroundColour = 0;
        android.graphics.drawable.Drawable themePaywallLogo = null;
        int themePaywallTextColour = 0;
        android.graphics.Typeface themePaywallTextFont = null;
        int themePaywallSubscribeButtonTintColour = 0;
        android.graphics.Typeface themePaywallSubscribeButtonFont = null;
        int themePaywallPurchaseButtonTintColour = 0;
        android.graphics.Typeface themePaywallPurchaseButtonFont = null;
        int themePaywallAlreadySubscribedTextColour = 0;
        android.graphics.Typeface themePaywallAlreadySubscribedFont = null;
        int themePaywallCancelButtonTintColour = 0;
        android.graphics.Typeface themePaywallCancelButtonFont = null;
        int themePaywallSubscribeButtonBackgroundColour = 0;
        int themePaywallPurchaseButtonBackgroundColour = 0;
        // The field is read once, so the whole pass uses one theme even if setTheme runs
        // meanwhile.
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;

        // Mask 0x3 covers the theme bit and the full-rebind bit. Example: after setTheme alone the
        // flags are 0x1, and 0x1 & 0x3 = 1, so values are read; the all-ones start value also
        // passes.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null theme every value keeps its default: colours 0 (transparent),
                // no typeface, no image.
                if (theme != null) {
                    // read theme.paywall_background_colour
                    themePaywallBackgroundColour = theme.getPaywall_background_colour();
                    // read theme.paywall_logo
                    themePaywallLogo = theme.getPaywall_logo();
                    // read theme.paywall_text_colour
                    themePaywallTextColour = theme.getPaywall_text_colour();
                    // read theme.paywall_text_font
                    themePaywallTextFont = theme.getPaywall_text_font();
                    // read theme.paywall_subscribe_button_tint_colour
                    themePaywallSubscribeButtonTintColour = theme.getPaywall_subscribe_button_tint_colour();
                    // read theme.paywall_subscribe_button_font
                    themePaywallSubscribeButtonFont = theme.getPaywall_subscribe_button_font();
                    // read theme.paywall_purchase_button_tint_colour
                    themePaywallPurchaseButtonTintColour = theme.getPaywall_purchase_button_tint_colour();
                    // read theme.paywall_purchase_button_font
                    themePaywallPurchaseButtonFont = theme.getPaywall_purchase_button_font();
                    // read theme.paywall_already_subscribed_text_colour
                    themePaywallAlreadySubscribedTextColour = theme.getPaywall_already_subscribed_text_colour();
                    // read theme.paywall_already_subscribed_font
                    themePaywallAlreadySubscribedFont = theme.getPaywall_already_subscribed_font();
                    // read theme.paywall_cancel_button_tint_colour
                    themePaywallCancelButtonTintColour = theme.getPaywall_cancel_button_tint_colour();
                    // read theme.paywall_cancel_button_font
                    themePaywallCancelButtonFont = theme.getPaywall_cancel_button_font();
                    // read theme.paywall_subscribe_button_background_colour
                    themePaywallSubscribeButtonBackgroundColour = theme.getPaywall_subscribe_button_background_colour();
                    // read theme.paywall_purchase_button_background_colour
                    themePaywallPurchaseButtonBackgroundColour = theme.getPaywall_purchase_button_background_colour();
                }
        }
        // This uses the same mask as the read, so views are written exactly when values were read.
        // Every view is set, whichever bit fired.
        if ((dirtyFlags & 0x3L) != 0) {

            // Background tints exist from API 21 on.
            if (getBuildSdkInt() >= 21) {

                // Wraps the single colour in a ColorStateList used for every state, so pressed and
                // disabled fills look the same.
                this.paywallSubscribeButton.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themePaywallSubscribeButtonBackgroundColour));
                this.paywallPurchaseButton.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themePaywallPurchaseButtonBackgroundColour));
            }
            // convertColorToDrawable yields a ColorDrawable; with colour 0 the panel becomes
            // transparent.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, androidx.databinding.adapters.Converters.convertColorToDrawable(themePaywallBackgroundColour));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView2, themePaywallLogo);
            // The introduction and the message share one text colour and one typeface.
            this.paywallIntroduction.setTextColor(themePaywallTextColour);
            this.paywallIntroduction.setTypeface(themePaywallTextFont);
            this.paywallMessage.setTextColor(themePaywallTextColour);
            this.paywallMessage.setTypeface(themePaywallTextFont);
            // Button text takes the tint colour key, while the fill comes from the background
            // colour key above.
            this.paywallSubscribeButton.setTextColor(themePaywallSubscribeButtonTintColour);
            this.paywallSubscribeButton.setTypeface(themePaywallSubscribeButtonFont);
            this.paywallPurchaseButton.setTextColor(themePaywallPurchaseButtonTintColour);
            this.paywallPurchaseButton.setTypeface(themePaywallPurchaseButtonFont);
            this.paywallAlreadySubscribed.setTextColor(themePaywallAlreadySubscribedTextColour);
            this.paywallAlreadySubscribed.setTypeface(themePaywallAlreadySubscribedFont);
            this.paywallCancelButton.setTextColor(themePaywallCancelButtonTintColour);
            this.paywallCancelButton.setTypeface(themePaywallCancelButtonFont);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
