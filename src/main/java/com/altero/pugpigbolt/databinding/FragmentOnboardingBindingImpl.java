package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.R;

/**
 * Every view is resolved by id; the root is the onboarding container itself (slot 0).
 */
public class FragmentOnboardingBindingImpl extends FragmentOnboardingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view but the root (slot 0, found by its layout tag) is found by id.
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots 1 to 10 in layout order. The constructor reorders them to the
        // alphabetical parameters of the base, starting with slot 6 for the action button.
        sViewsWithIds.put(R.id.onboarding_background_image, 1);
        sViewsWithIds.put(R.id.onboarding_image, 2);
        sViewsWithIds.put(R.id.onboarding_title, 3);
        sViewsWithIds.put(R.id.onboarding_body, 4);
        sViewsWithIds.put(R.id.option_container, 5);
        sViewsWithIds.put(R.id.onboarding_actionbutton, 6);
        sViewsWithIds.put(R.id.onboarding_nextbutton, 7);
        sViewsWithIds.put(R.id.onboarding_skipbutton, 8);
        sViewsWithIds.put(R.id.onboarding_buttonspacer, 9);
        sViewsWithIds.put(R.id.tab_dots_padding, 10);
    }

    public FragmentOnboardingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: the container root (0) and the ten views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentOnboardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[9]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.view.View) bindings[10]
            );
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.onboardingContainer.setTag(null);
        // Lets a later bind or lookup on the root find this binding.
        setRootTag(root);
        // Sets the only flag. The first pass then clears it, with nothing to apply.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // There is only one bit, 0x1, the full-rebind bit, because there are no variables
                // to track.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only between an invalidation and the next pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The layout declares no variables, so every id is reported as accepted.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered (count 0), so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no values to apply. The pass only clears the flags, so hasPendingBindings
        // turns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
