/*
 * Concrete binding for fragment_web_content. The public constructor maps the inflated hierarchy
 * into an array of views, passes them to the parent's final fields and marks the binding for a
 * first rebind. There are no variables and no observed fields, so a rebind only clears the dirty
 * flag.
 */
package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.R;

public class FragmentWebContentBindingImpl extends FragmentWebContentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id maps to a slot in the array built by mapBindings, with slot 0 left for the root
    // view. For example, R.id.toolbar goes to slot 2, and the private constructor casts that slot
    // to MaterialToolbar.
    sViewsWithIds.put(R.id.web_content_error, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.webview, 3);
  }

  public FragmentWebContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The 4 is the number of slots: the root plus the three views that have ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private FragmentWebContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.MaterialToolbar) bindings[2]
        , (android.view.View) bindings[1]
        , (com.altero.pugpigbolt.ui.webview.BoltWebView) bindings[3]
        , (android.widget.LinearLayout) bindings[0]
        );
    // Clears the tag that mapBindings read to find this root view.
    this.webviewParent.setTag(null);
    setRootTag(root);
    // Sets flag 0x1 and requests a rebind, so hasPendingBindings reports true until
    // executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing is bound, so executing only resets mDirtyFlags to 0, after which
      // hasPendingBindings returns false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
