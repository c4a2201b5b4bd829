/*
 * Holds the settings banner views with nothing to bind. The constructor maps the tree into seven
 * slots, passes slots 1 to 6 up, keeps the root RelativeLayout from slot 0, clears its tag and
 * calls invalidateAll. executeBindings then only zeroes the dirty flags, so hasPendingBindings
 * turns false after the first pass.
 */
package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigbolt.R;

public class ViewSettingsBannerBindingImpl extends ViewSettingsBannerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Each listed id gets a slot from 1 to 6, with slot 0 being the root; e.g.
    // settings_bannercell_actionbutton lands in bindings[6] and becomes
    // settingsBannercellActionbutton.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.title_container, 1);
    sViewsWithIds.put(R.id.settings_bannercell_title, 2);
    sViewsWithIds.put(R.id.settings_bannercell_subtitle, 3);
    sViewsWithIds.put(R.id.settings_bannercell_image, 4);
    sViewsWithIds.put(R.id.settings_bannercell_body, 5);
    sViewsWithIds.put(R.id.settings_bannercell_actionbutton, 6);
  }

  /**
   * Nonzero means a pass is pending; the constructor's invalidateAll replaces the all-ones start
   * value with 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * Root view, kept here because the parent class has no field for it.
   */
  @NonNull
  private final RelativeLayout mboundView0;

  public ViewSettingsBannerBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: the root plus the six ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ViewSettingsBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (MaterialButton) bindings[6]
        , (TextView) bindings[5]
        , (ImageView) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (LinearLayout) bindings[1]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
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
        return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no field change ever needs a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // the layout has no bound variables, so there is nothing to apply
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
