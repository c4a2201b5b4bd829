/*
 * Applies the theme's audio-actions styling to the header and action buttons of an inflated
 * bottom-sheet layout. The public constructor resolves twelve view slots in one pass, hands them
 * to the base class, clears their tags, and then calls invalidateAll. That sets flag 0x2 and
 * schedules the first binding pass. setTheme stores the theme, sets flag 0x1 and schedules a pass
 * too. executeBindings copies and clears mDirtyFlags, reads every theme getter when either flag is
 * set, and pushes the values onto the views. mDirtyFlags is the one piece of state the setters and
 * the pass share, and every access to it happens under synchronized(this).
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
 * Styles the header (icon, title, subtitle, duration) and the six action buttons from the
 * audio player actions keys of the theme; the fragment sets texts, visibility and listeners.
 */
public class FragmentAudioActionsBindingImpl extends FragmentAudioActionsBinding {

    /**
     * Null because the layout includes no other layout, so mapBindings has no included bindings to
     * build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id and no expression are found by id, from slot 11 on; the lower slots
        // are the root and the views found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        // header_container carries an id but no binding expression, so its slot 11 is only handed
        // to the base class as headerContainer.
        sViewsWithIds.put(R.id.header_container, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The header icon in slot 1 has no public field in the base class, so it is kept here for
     * executeBindings to set its drawable.
     */
    @NonNull
    private final android.widget.ImageView mboundView1;

    /**
     * mapBindings walks the view tree once and fills an array of 12 slots: 0 is the root, 1 to 10
     * are views found by their binding tags, and 11 is found by id.
     */
    public FragmentAudioActionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * The casts follow the base-class parameter order, not slot order; for example addToQueue is
     * argument one but slot 7, and headerContainer comes from slot 11.
     */
    private FragmentAudioActionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            );
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.addToQueue.setTag(null);
        this.goToParent.setTag(null);
        this.goToQueue.setTag(null);
        this.headerDuration.setTag(null);
        this.headerSubtitle.setTag(null);
        this.headerTitle.setTag(null);
        // The root and the header icon have no base-class fields, so they are assigned here after
        // super returns.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.playNext.setTag(null);
        this.playNow.setTag(null);
        this.share.setTag(null);
        // Tags the root with this binding, so a later bind call on the same view finds it instead
        // of mapping again.
        setRootTag(root);
        // Runs last, so the first pass is only scheduled after every view field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment of the full-rebind flag; dropping a pending 0x1 loses nothing,
                // because both flags make executeBindings read and apply every value.
                mDirtyFlags = 0x2L;
        }
        // Only schedules a pass; the views change when executeBindings runs later, not during this
        // call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts; since the field starts as all ones, a binding reports pending
            // work even before invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the theme id is accepted; any other id returns false so the caller knows the value
        // was not taken, and a value of the wrong type fails at the cast.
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
        // Stored before the flag is raised, so a pass triggered by the flag reads the new theme.
        this.mTheme = Theme;
        synchronized(this) {
            // ORed in, so a pending full rebind is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Informs observers registered on this binding that the bindable theme changed.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no field change ever
        // triggers a rebind.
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
        // These defaults are what the views receive when the theme is null: null drawables and
        // typefaces, colour 0 and size 0f.
        android.graphics.drawable.Drawable themeAudioplayerActionsHeaderIcon = null;
        int themeAudioplayerActionsHeaderTitleTextcolor = 0;
        android.graphics.Typeface themeAudioplayerActionsHeaderTitleFont = null;
        float themeAudioplayerActionsHeaderTitleFontsize = 0f;
        int themeAudioplayerActionsHeaderSubtitleTextcolor = 0;
        android.graphics.Typeface themeAudioplayerActionsHeaderSubtitleFont = null;
        float themeAudioplayerActionsHeaderSubtitleFontsize = 0f;
        int themeAudioplayerActionsHeaderDurationTextcolor = 0;
        android.graphics.Typeface themeAudioplayerActionsHeaderDurationFont = null;
        float themeAudioplayerActionsHeaderDurationFontsize = 0f;
        android.graphics.drawable.Drawable themeAudioplayerActionsPlaynowIcon = null;
        int themeAudioplayerActionsButtonTextcolor = 0;
        android.graphics.Typeface themeAudioplayerActionsButtonFont = null;
        android.graphics.drawable.Drawable themeAudioplayerActionsPlaynextIcon = null;
        android.graphics.drawable.Drawable themeAudioplayerActionsAddtoqueueIcon = null;
        android.graphics.drawable.Drawable themeAudioplayerActionsGotoparentIcon = null;
        android.graphics.drawable.Drawable themeAudioplayerActionsShareurlIcon = null;
        android.graphics.drawable.Drawable themeAudioplayerActionsGotoqueueIcon = null;
        int themeAudioplayerActionsButtonBackgroundcolor = 0;
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;

        // The 0x3 mask covers both the theme flag and the full-rebind flag; with a single
        // variable, either one leads to reading every value.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null theme every value keeps its default: colours 0 (transparent),
                // no typeface, no image.
                if (theme != null) {
                    // read theme.audioplayer_actions_header_icon
                    themeAudioplayerActionsHeaderIcon = theme.getAudioplayer_actions_header_icon();
                    // read theme.audioplayer_actions_header_title_textcolor
                    themeAudioplayerActionsHeaderTitleTextcolor = theme.getAudioplayer_actions_header_title_textcolor();
                    // read theme.audioplayer_actions_header_title_font
                    themeAudioplayerActionsHeaderTitleFont = theme.getAudioplayer_actions_header_title_font();
                    // read theme.audioplayer_actions_header_title_fontsize
                    themeAudioplayerActionsHeaderTitleFontsize = theme.getAudioplayer_actions_header_title_fontsize();
                    // read theme.audioplayer_actions_header_subtitle_textcolor
                    themeAudioplayerActionsHeaderSubtitleTextcolor = theme.getAudioplayer_actions_header_subtitle_textcolor();
                    // read theme.audioplayer_actions_header_subtitle_font
                    themeAudioplayerActionsHeaderSubtitleFont = theme.getAudioplayer_actions_header_subtitle_font();
                    // read theme.audioplayer_actions_header_subtitle_fontsize
                    themeAudioplayerActionsHeaderSubtitleFontsize = theme.getAudioplayer_actions_header_subtitle_fontsize();
                    // read theme.audioplayer_actions_header_duration_textcolor
                    themeAudioplayerActionsHeaderDurationTextcolor = theme.getAudioplayer_actions_header_duration_textcolor();
                    // read theme.audioplayer_actions_header_duration_font
                    themeAudioplayerActionsHeaderDurationFont = theme.getAudioplayer_actions_header_duration_font();
                    // read theme.audioplayer_actions_header_duration_fontsize
                    themeAudioplayerActionsHeaderDurationFontsize = theme.getAudioplayer_actions_header_duration_fontsize();
                    // read theme.audioplayer_actions_playnow_icon
                    themeAudioplayerActionsPlaynowIcon = theme.getAudioplayer_actions_playnow_icon();
                    // read theme.audioplayer_actions_button_textcolor
                    themeAudioplayerActionsButtonTextcolor = theme.getAudioplayer_actions_button_textcolor();
                    // read theme.audioplayer_actions_button_font
                    themeAudioplayerActionsButtonFont = theme.getAudioplayer_actions_button_font();
                    // read theme.audioplayer_actions_playnext_icon
                    themeAudioplayerActionsPlaynextIcon = theme.getAudioplayer_actions_playnext_icon();
                    // read theme.audioplayer_actions_addtoqueue_icon
                    themeAudioplayerActionsAddtoqueueIcon = theme.getAudioplayer_actions_addtoqueue_icon();
                    // read theme.audioplayer_actions_gotoparent_icon
                    themeAudioplayerActionsGotoparentIcon = theme.getAudioplayer_actions_gotoparent_icon();
                    // read theme.audioplayer_actions_shareurl_icon
                    themeAudioplayerActionsShareurlIcon = theme.getAudioplayer_actions_shareurl_icon();
                    // read theme.audioplayer_actions_gotoqueue_icon
                    themeAudioplayerActionsGotoqueueIcon = theme.getAudioplayer_actions_gotoqueue_icon();
                    // read theme.audioplayer_actions_button_backgroundcolor
                    themeAudioplayerActionsButtonBackgroundcolor = theme.getAudioplayer_actions_button_backgroundcolor();
                }
        }
        // Same mask as above; the reads come first so that all view writes use one consistent
        // snapshot of the theme.
        if ((dirtyFlags & 0x3L) != 0) {

            // Background tints exist from API 21 on.
            if (getBuildSdkInt() >= 21) {

                // All six buttons share one background colour; a null theme gives colour 0, i.e. a
                // fully transparent tint.
                this.playNow.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerActionsButtonBackgroundcolor));
                this.playNext.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerActionsButtonBackgroundcolor));
                this.addToQueue.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerActionsButtonBackgroundcolor));
                this.goToParent.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerActionsButtonBackgroundcolor));
                this.share.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerActionsButtonBackgroundcolor));
                this.goToQueue.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerActionsButtonBackgroundcolor));
            }
            // With a null drawable the adapter clears the header image rather than keeping the old
            // one.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, themeAudioplayerActionsHeaderIcon);
            this.headerTitle.setTextColor(themeAudioplayerActionsHeaderTitleTextcolor);
            this.headerTitle.setTypeface(themeAudioplayerActionsHeaderTitleFont);
            // The library adapter applies the size in pixels, so the theme value is a pixel size;
            // a null theme yields 0 px text.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.headerTitle, themeAudioplayerActionsHeaderTitleFontsize);
            this.headerSubtitle.setTextColor(themeAudioplayerActionsHeaderSubtitleTextcolor);
            this.headerSubtitle.setTypeface(themeAudioplayerActionsHeaderSubtitleFont);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.headerSubtitle, themeAudioplayerActionsHeaderSubtitleFontsize);
            this.headerDuration.setTextColor(themeAudioplayerActionsHeaderDurationTextcolor);
            this.headerDuration.setTypeface(themeAudioplayerActionsHeaderDurationFont);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.headerDuration, themeAudioplayerActionsHeaderDurationFontsize);
            // Each button gets its own icon but shares one text colour and typeface; a null icon
            // removes the icon from the button.
            this.playNow.setIcon(themeAudioplayerActionsPlaynowIcon);
            this.playNow.setTextColor(themeAudioplayerActionsButtonTextcolor);
            this.playNow.setTypeface(themeAudioplayerActionsButtonFont);
            this.playNext.setIcon(themeAudioplayerActionsPlaynextIcon);
            this.playNext.setTextColor(themeAudioplayerActionsButtonTextcolor);
            this.playNext.setTypeface(themeAudioplayerActionsButtonFont);
            this.addToQueue.setIcon(themeAudioplayerActionsAddtoqueueIcon);
            this.addToQueue.setTextColor(themeAudioplayerActionsButtonTextcolor);
            this.addToQueue.setTypeface(themeAudioplayerActionsButtonFont);
            this.goToParent.setIcon(themeAudioplayerActionsGotoparentIcon);
            this.goToParent.setTextColor(themeAudioplayerActionsButtonTextcolor);
            this.goToParent.setTypeface(themeAudioplayerActionsButtonFont);
            this.share.setIcon(themeAudioplayerActionsShareurlIcon);
            this.share.setTextColor(themeAudioplayerActionsButtonTextcolor);
            this.share.setTypeface(themeAudioplayerActionsButtonFont);
            this.goToQueue.setIcon(themeAudioplayerActionsGotoqueueIcon);
            this.goToQueue.setTextColor(themeAudioplayerActionsButtonTextcolor);
            // The button writes run in a fixed per-button order, and on every pass each value is
            // written whether or not it changed.
            this.goToQueue.setTypeface(themeAudioplayerActionsButtonFont);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
