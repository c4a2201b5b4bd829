package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

/**
 * The onboarding page is an included binding: it is rebound with this one, and its changes are
 * observed as local field 0. The fragment styles every view, so the theme is only stored.
 */
public class FragmentFeedSelectBindingImpl extends FragmentFeedSelectBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The included layout is bound through its own root tag, found as a child of the
        // root (slot 0), and lands in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Index 0 is the slot of the parent view. The name, slot 1 and layout must stay in step
        // with the cast to FragmentOnboardingBinding.
        sIncludes.setIncludes(0,
            new String[] {"fragment_onboarding"},
            new int[] {1},
            new int[] {R.layout.fragment_onboarding});
        // Views with an id and no expression are found by id, from slot 2 on; the lower slots
        // are the root and the views found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentFeedSelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root (0), the included onboarding binding (1) and the toolbar (2).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentFeedSelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the included binding, so its changes reach onFieldChange as field 0.
        super(bindingComponent, root, 1
            , (com.altero.pugpigbolt.databinding.FragmentOnboardingBinding) bindings[1]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
            );
        // Links the included binding to this one, so its rebind requests go through this binding.
        setContainedBinding(this.onboarding);
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 2 is the full rebind. No expression reads it, but it keeps
                // hasPendingBindings true until the next pass.
                mDirtyFlags = 0x4L;
        }
        // The included views belong to this layout, so a full rebind here invalidates them too.
        onboarding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here.
        if (onboarding.hasPendingBindings()) {
            return true;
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
        // No expression of this layout reads the theme, so storing it is all there is to do.
        this.mTheme = Theme;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so any lifecycle-aware values it observes
        // follow it.
        onboarding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeOnboarding((com.altero.pugpigbolt.databinding.FragmentOnboardingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOnboarding(com.altero.pugpigbolt.databinding.FragmentOnboardingBinding Onboarding, int fieldId) {
        // Only a change to the whole binding (BR._all) counts; other field ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are dropped unread, because this layout binds nothing itself.
            mDirtyFlags = 0;
        }
        // Runs the pass of the included binding as part of this one.
        executeBindingsOn(onboarding);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onboarding
        flag 1 (0x2L): theme
        flag 2 (0x4L): null
    flag mapping end*/
}
