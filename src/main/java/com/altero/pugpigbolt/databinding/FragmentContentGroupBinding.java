package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.views.CrossFadingRippleImageView;

/**
 * Binding for fragment_content_group, the story pager with its collapsing toolbar.
 */
public abstract class FragmentContentGroupBinding extends ViewDataBinding {
  @NonNull
  public final CrossFadingRippleImageView alternateButton;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final LinearLayout contentError;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentContentGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CrossFadingRippleImageView alternateButton, AppBarLayout appbarLayout,
      LinearLayout contentError, MaterialToolbar toolbar, ViewPager2 viewpager) {
    // _localFieldCount is the number of observable fields watched; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.alternateButton = alternateButton;
    this.appbarLayout = appbarLayout;
    this.contentError = contentError;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    // Returns whatever was last passed to setTheme, which may be null. The background shows it
    // only after the next binding pass.
    return mTheme;
  }

  @NonNull
  public static FragmentContentGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root element's layout_* attributes are dropped; use the
    // three-argument form when a container is at hand.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentContentGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component pass the default one from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContentGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentContentGroupBinding>inflateInternal(inflater, R.layout.fragment_content_group, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentContentGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Neither parented nor attached; the caller adds the returned root to its container itself.
    return ViewDataBinding.<FragmentContentGroupBinding>inflateInternal(inflater, R.layout.fragment_content_group, null, false, component);
  }

  public static FragmentContentGroupBinding bind(@NonNull View view) {
    // Binds a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContentGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_content_group.
    return (FragmentContentGroupBinding)bind(component, view, R.layout.fragment_content_group);
  }
}
