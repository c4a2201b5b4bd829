package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

/**
 * Paints the content background colour of the theme behind the pager, as the activity form
 * does; the other views are only looked up by id.
 */
public class FragmentContentGroupBindingImpl extends FragmentContentGroupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view but the root (slot 0, found by its layout tag) is found by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewpager, 1);
        sViewsWithIds.put(R.id.appbar_layout, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.alternate_button, 4);
        sViewsWithIds.put(R.id.content_error, 5);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentContentGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root in slot 0 and the 5 id-mapped views in slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentContentGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices must match the slots above. For example, viewpager is slot 1 because
        // R.id.viewpager maps to 1.
        super(bindingComponent, root, 0
            , (com.altero.pugpigbolt.ui.views.CrossFadingRippleImageView) bindings[4]
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            );
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets flag 1 only. executeBindings tests both flags together, so either a full
                // rebind or a theme change repaints the background.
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
        // Stored before the flag is raised and the rebind requested, so the pass reads this theme.
        this.mTheme = Theme;
        synchronized(this) {
            // ORed in, so a pending full rebind is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Observers of the theme property are notified even when the new theme is the same as the
        // old one.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a change to react to.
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
        int themeContentBackgroundColour = 0;
        // Read once, so the null check and the getter use the same theme even if setTheme runs
        // meanwhile.
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;

        // 0x3L covers flag 0 (theme) and flag 1 (full rebind). The all-ones initial value also
        // matches, so the first pass always paints.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null theme every value keeps its default: colours 0 (transparent),
                // no typeface, no image.
                if (theme != null) {
                    // read theme.content_backgroundColour
                    themeContentBackgroundColour = theme.getContent_backgroundColour();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Replaces the root's whole background with a plain colour drawable. The first pass
            // always gets here, so a background set in the layout never survives it.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(themeContentBackgroundColour));
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
