/*
 * Applies a BoltTheme's colour, typeface and text size for the "no tracks" title to the single
 * TextView of the empty-queue layout. setTheme and invalidateAll set a bit in mDirtyFlags while
 * holding the object's lock and request a rebind. executeBindings takes and clears the bits and,
 * when bit 0 or bit 1 is set, reads the three theme values and applies them to the view.
 */
package com.altero.pugpigbolt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;

/**
 * Binding for the view shown when the player's track list is empty.
 */
public class ViewAudioEmptyQueueBindingImpl extends ViewAudioEmptyQueueBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The TextView is the layout's root and carries a binding expression, so mapBindings
        // locates it without any id table.
        sViewsWithIds = null;
    }

    public ViewAudioEmptyQueueBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the TextView at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ViewAudioEmptyQueueBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are registered; the root TextView becomes emptyQueueMessage.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        // Clears the tag used to locate the view, leaving the View tag free for other code.
        this.emptyQueueMessage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with bit 1, which the next pass treats like a theme
                // change and so reapplies every value.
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
        // Only BR.theme is accepted; any other id returns false, and a non-null value that is not
        // a BoltTheme fails the cast.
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
            // Bit 0 marks the theme as changed and is OR-ed in, so a pending bit 1 is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.graphics.Typeface themeAudioplayerTracklistNotracksTitleFont = null;
        float themeAudioplayerTracklistNotracksTitleFontsize = 0;
        int themeAudioplayerTracklistNotracksTitleTextcolor = 0;
        com.altero.pugpigbolt.domain.BoltTheme Theme = mTheme;

        synchronized(this) {
            // Takes and clears the bits in one locked step, so a later setTheme queues a fresh
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {



                // Without a theme the defaults stay: colour 0, a null typeface and size 0.
                if (Theme != null) {
                    // read Theme.audioplayer_tracklist_notracks_title_font
                    themeAudioplayerTracklistNotracksTitleFont = Theme.getAudioplayer_tracklist_notracks_title_font();
                    // read Theme.audioplayer_tracklist_notracks_title_fontsize
                    themeAudioplayerTracklistNotracksTitleFontsize = Theme.getAudioplayer_tracklist_notracks_title_fontsize();
                    // read Theme.audioplayer_tracklist_notracks_title_textcolor
                    themeAudioplayerTracklistNotracksTitleTextcolor = Theme.getAudioplayer_tracklist_notracks_title_textcolor();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.emptyQueueMessage.setTextColor(themeAudioplayerTracklistNotracksTitleTextcolor);
            this.emptyQueueMessage.setTypeface(themeAudioplayerTracklistNotracksTitleFont);
            // The adapter sets the size in pixels, so the theme's font size is used as a pixel
            // value.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.emptyQueueMessage, themeAudioplayerTracklistNotracksTitleFontsize);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
