/*
 * Concrete binding for activity_content that paints the root FrameLayout's background with the
 * theme's content background colour. Views are looked up once through mapBindings into an array of
 * seven slots. The constructor passes the named views to the base class and then forces a first
 * bind. setTheme and invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the lock and applies the colour when either bit is set.
 */
package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

public class ActivityContentBindingImpl extends ActivityContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No include tags need binding. Each listed view id maps to its slot in the bindings
        // array, and slot 0 is left for the root, so seven slots cover the root plus these six
        // ids.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.viewpager, 3);
        sViewsWithIds.put(R.id.alternate_button, 4);
        sViewsWithIds.put(R.id.mini_audio_player, 5);
        sViewsWithIds.put(R.id.video_background, 6);
    }
    /**
     * Root FrameLayout from slot 0, and the only view whose properties this binding sets.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills an array of 7 views using the slot
        // numbers above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.altero.pugpigbolt.ui.views.CrossFadingRippleImageView) bindings[4]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.FrameLayout) bindings[6]
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
            );
        // Clearing the tag leaves the root's ordinary tag free, and setRootTag records this
        // binding on the root. invalidateAll makes the first executeBindings apply the theme
        // colour even before any theme is set.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with flag 1 (0x2), meaning rebind everything.
                // executeBindings treats this the same as a theme change because it tests mask
                // 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still queued. The read happens inside the lock because
            // setTheme and executeBindings change the flags under the same monitor.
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
        // The field is written before the flag is raised, so the rebind requested below reads the
        // new theme. notifyPropertyChanged then informs observers of the bindable theme property.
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
            // Taking and clearing the flags in one locked step means a setTheme that arrives
            // during the bind sets a fresh bit and gets its own rebind, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int theme_contentBackgroundColour = 0;
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;
        android.graphics.drawable.Drawable androidxDatabindingAdaptersConvertersConvertColorToDrawableMboundView0AndroidGraphicsColorDrawable = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null theme the colour stays 0, which as an ARGB colour is fully
                // transparent. For example, after invalidateAll with no theme, dirtyFlags is 0x2;
                // 0x2 & 0x3 is nonzero, so the root background becomes transparent.
                if (theme != null) {
                    // read theme.contentBackgroundColour
                    theme_contentBackgroundColour = theme.getContent_backgroundColour();
                }


                // read androidx.databinding.adapters.Converters.convertColorToDrawable(theme.contentBackgroundColour)
                androidxDatabindingAdaptersConvertersConvertColorToDrawableMboundView0AndroidGraphicsColorDrawable = androidx.databinding.adapters.Converters.convertColorToDrawable(theme_contentBackgroundColour);
        }
        // Uses the same mask as the block above, so the drawable applied here is the one computed
        // there.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, (android.graphics.drawable.Drawable) androidxDatabindingAdaptersConvertersConvertColorToDrawableMboundView0AndroidGraphicsColorDrawable);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
