/*
 * Concrete binding for fragment_webview. The constructor collects eight views through mapBindings:
 * the root, a FrameLayout without an id, and six views with ids. Seven go to the parent's public
 * fields and the unnamed frame is kept privately. setVariable routes BR.theme to setTheme, which
 * stores the theme; executeBindings binds nothing and only clears the dirty flags.
 */
package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

public class FragmentWebviewBindingImpl extends FragmentWebviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers start at 2 because slot 0 holds the root ConstraintLayout and slot 1 the
    // FrameLayout without an id, which is kept as mboundView1.
    sViewsWithIds.put(R.id.webview_error, 2);
    sViewsWithIds.put(R.id.toolbar_frame, 3);
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.toolbar_custom_view, 5);
    sViewsWithIds.put(R.id.webview, 6);
    sViewsWithIds.put(R.id.webviewprogress, 7);
  }
  // views
  @NonNull
  private final android.widget.FrameLayout mboundView1;

  public FragmentWebviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 8 covers the root, mboundView1 and the six id slots 2 through 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private FragmentWebviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.appbar.MaterialToolbar) bindings[4]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.FrameLayout) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.altero.pugpigbolt.ui.webview.BoltWebView) bindings[6]
        , (android.view.View) bindings[2]
        , (android.widget.ProgressBar) bindings[7]
        );
    this.mboundView1 = (android.widget.FrameLayout) bindings[1];
    // Both tracked views without ids were found through tags that mapBindings read; those tags are
    // cleared here.
    this.mboundView1.setTag(null);
    this.webViewFragmentLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2L is flag 1 in the mapping below, the whole-binding flag; flag 0 for the theme stays
        // clear.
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
    // Returns true only when the id is BR.theme; any other id leaves the binding unchanged and
    // returns false.
    if (BR.theme == variableId) {
      // The cast throws ClassCastException if a non-null value of another type arrives under
      // BR.theme.
      setTheme((BoltTheme) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTheme(@Nullable BoltTheme Theme) {
    // Stores the reference in mTheme, which getTheme returns.
    this.mTheme = Theme;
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
      // With nothing bound, hasPendingBindings stays false after this until invalidateAll sets a
      // flag again.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): theme
      flag 1 (0x2L): null
    flag mapping end*/
}
