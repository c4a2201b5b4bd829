/*
 * Holds the seven views of fragment_storefrontgroup as final fields and supplies static factories
 * that either inflate the layout or attach to a view already inflated from it. Each overload
 * without a component argument forwards DataBindingUtil.getDefaultComponent() to its deprecated
 * twin. That twin ends in ViewDataBinding.inflateInternal or bind with this layout's id. The
 * protected constructor sets every field once, so the references stay fixed for the binding's
 * life.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import com.altero.pugpigbolt.R;

/**
 * Binding for fragment_storefrontgroup, the storefront pager with its filter tabs. It declares
 * no variables.
 */
public abstract class FragmentStorefrontgroupBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout loadingMask;

  /**
   * The layout's root container; the implementing class takes it from slot 0.
   */
  @NonNull
  public final LinearLayout storefrontGroup;

  @NonNull
  public final LinearLayout storefrontgroupError;

  @NonNull
  public final TabLayout tabbar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FrameLayout toolbarCustomView;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentStorefrontgroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout loadingMask, LinearLayout storefrontGroup,
      LinearLayout storefrontgroupError, TabLayout tabbar, MaterialToolbar toolbar,
      FrameLayout toolbarCustomView, ViewPager2 viewpager) {
    // _localFieldCount tells ViewDataBinding how many observable fields to track; the implementing
    // class passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingMask = loadingMask;
    this.storefrontGroup = storefrontGroup;
    this.storefrontgroupError = storefrontgroupError;
    this.tabbar = tabbar;
    this.toolbar = toolbar;
    this.toolbarCustomView = toolbarCustomView;
    this.viewpager = viewpager;
  }

  @NonNull
  public static FragmentStorefrontgroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with whatever default component DataBindingUtil currently holds.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentStorefrontgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStorefrontgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentStorefrontgroupBinding>inflateInternal(inflater, R.layout.fragment_storefrontgroup, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentStorefrontgroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the XML root's layout_ attributes are dropped, and the caller must add the
    // view itself.
    return ViewDataBinding.<FragmentStorefrontgroupBinding>inflateInternal(inflater, R.layout.fragment_storefrontgroup, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_storefrontgroup instead of inflating a new one.
   */
  public static FragmentStorefrontgroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStorefrontgroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_storefrontgroup.
    return (FragmentStorefrontgroupBinding)bind(component, view, R.layout.fragment_storefrontgroup);
  }
}
