package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

/**
 * Applies the subscribe colours and fonts of the theme to the screen background, the title,
 * subtitle and notes and the cancel button; the activity sets texts and builds the option views.
 */
public class ActivitySubscribeBindingImpl extends ActivitySubscribeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id and no expression are found by id, from slot 5 on; the lower slots
        // are the root and the views found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subscribe_toggle, 5);
        sViewsWithIds.put(R.id.subscribe_feature, 6);
        sViewsWithIds.put(R.id.subscription_options, 7);
        sViewsWithIds.put(R.id.subscription_subscribed_button, 8);
        sViewsWithIds.put(R.id.subscribed_already, 9);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivitySubscribeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: 0 is the ScrollView root, 1 to 4 are the title, subtitle, notes and cancel
        // button found by binding tag, and 5 to 9 are the views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivitySubscribeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the views alphabetically, so slots arrive out of order: the
        // cancel button is slot 4 but the first argument.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            );
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.subscribeCancelbutton.setTag(null);
        this.subscribeNotes.setTag(null);
        this.subscribeSubtitle.setTag(null);
        this.subscribeTitle.setTag(null);
        // Links the root view to this binding so the binding can be found from the view later.
        setRootTag(root);
        // Schedules the first pass, so the views are styled even if setTheme is never called; with
        // no theme they get the defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set rather than ORed in, because 0x2L alone already passes every 0x3L check
                // below.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first pass, since the flags start as all ones.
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
            // False tells the caller this layout has no variable with that id.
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
        // Observers of the theme property are told first; the rebind is only scheduled and does
        // not run the pass here.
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
            // Copied and cleared under the lock, so a theme set during the pass schedules another.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what reach the views when the theme is null.
        int themeSubscribeBackgroundColour = 0;
        int themeSubscribeTitleColour = 0;
        android.graphics.Typeface themeSubscribeTitleFont = null;
        int themeSubscribeSubtitleColour = 0;
        android.graphics.Typeface themeSubscribeSubtitleFont = null;
        int themeSubscribeLabelColour = 0;
        android.graphics.Typeface themeSubscribeLabelFont = null;
        int themeSubscribeCancelButtonTintColour = 0;
        android.graphics.Typeface themeSubscribeCancelButtonFont = null;
        int themeSubscribeCancelButtonBorderColour = 0;
        int themeSubscribeCancelButtonBackgroundColour = 0;
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;

        // The mask covers both the theme flag and the full-rebind flag: 0x1 after setTheme and 0x2
        // after invalidateAll each re-read every value.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null theme every value keeps its default: colours 0 (transparent),
                // no typeface, no image.
                if (theme != null) {
                    // read theme.subscribe_background_colour
                    themeSubscribeBackgroundColour = theme.getSubscribe_background_colour();
                    // read theme.subscribe_title_colour
                    themeSubscribeTitleColour = theme.getSubscribe_title_colour();
                    // read theme.subscribe_title_font
                    themeSubscribeTitleFont = theme.getSubscribe_title_font();
                    // read theme.subscribe_subtitle_colour
                    themeSubscribeSubtitleColour = theme.getSubscribe_subtitle_colour();
                    // read theme.subscribe_subtitle_font
                    themeSubscribeSubtitleFont = theme.getSubscribe_subtitle_font();
                    // read theme.subscribe_label_colour
                    themeSubscribeLabelColour = theme.getSubscribe_label_colour();
                    // read theme.subscribe_label_font
                    themeSubscribeLabelFont = theme.getSubscribe_label_font();
                    // read theme.subscribe_cancel_button_tint_colour
                    themeSubscribeCancelButtonTintColour = theme.getSubscribe_cancel_button_tint_colour();
                    // read theme.subscribe_cancel_button_font
                    themeSubscribeCancelButtonFont = theme.getSubscribe_cancel_button_font();
                    // read theme.subscribe_cancel_button_border_colour
                    themeSubscribeCancelButtonBorderColour = theme.getSubscribe_cancel_button_border_colour();
                    // read theme.subscribe_cancel_button_background_colour
                    themeSubscribeCancelButtonBackgroundColour = theme.getSubscribe_cancel_button_background_colour();
                }
        }
        // Same mask as above, so every bound view is rewritten on any change; there is no per-view
        // flag.
        if ((dirtyFlags & 0x3L) != 0) {

            // Background tints exist from API 21 on.
            if (getBuildSdkInt() >= 21) {

                // Below API 21 the cancel button keeps the background from the layout.
                this.subscribeCancelbutton.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeSubscribeCancelButtonBackgroundColour));
            }
            // The colour becomes a plain colour drawable; 0 gives a transparent background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(themeSubscribeBackgroundColour));
            this.subscribeTitle.setTextColor(themeSubscribeTitleColour);
            // A null typeface falls back to the default typeface of the view.
            this.subscribeTitle.setTypeface(themeSubscribeTitleFont);
            this.subscribeSubtitle.setTextColor(themeSubscribeSubtitleColour);
            this.subscribeSubtitle.setTypeface(themeSubscribeSubtitleFont);
            this.subscribeNotes.setTextColor(themeSubscribeLabelColour);
            this.subscribeNotes.setTypeface(themeSubscribeLabelFont);
            // The cancel button text takes the cancel button tint colour key, not a text colour
            // key.
            this.subscribeCancelbutton.setTextColor(themeSubscribeCancelButtonTintColour);
            this.subscribeCancelbutton.setTypeface(themeSubscribeCancelButtonFont);
            // One colour for every state of the button's stroke.
            this.subscribeCancelbutton.setStrokeColor(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeSubscribeCancelButtonBorderColour));
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
