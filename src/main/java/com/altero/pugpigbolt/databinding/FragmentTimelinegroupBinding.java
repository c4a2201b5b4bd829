package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

/**
 * Binding for fragment_timelinegroup, the pager of timelines with its section and timeline tab
 * bars.
 */
public abstract class FragmentTimelinegroupBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once by the constructor; its type must match the view
   * the layout has under that id, or the cast in the subclass fails.
   */
  @NonNull
  public final FrameLayout loadingMask;

  @NonNull
  public final TabLayout sectionTabbar;

  @NonNull
  public final TabLayout tabbar;

  @NonNull
  public final LinearLayout timelinegroupError;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FrameLayout toolbarCustomView;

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
  protected FragmentTimelinegroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout loadingMask, TabLayout sectionTabbar, TabLayout tabbar,
      LinearLayout timelinegroupError, MaterialToolbar toolbar, FrameLayout toolbarCustomView,
      ViewPager2 viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingMask = loadingMask;
    this.sectionTabbar = sectionTabbar;
    this.tabbar = tabbar;
    this.timelinegroupError = timelinegroupError;
    this.toolbar = toolbar;
    this.toolbarCustomView = toolbarCustomView;
    this.viewpager = viewpager;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  /**
   * Returns the theme last set, even while the views still await the pass that applies it.
   */
  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static FragmentTimelinegroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the view comes back unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTimelinegroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelinegroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentTimelinegroupBinding>inflateInternal(inflater, R.layout.fragment_timelinegroup, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentTimelinegroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the layout_ attributes of the root view are dropped.
    return ViewDataBinding.<FragmentTimelinegroupBinding>inflateInternal(inflater, R.layout.fragment_timelinegroup, null, false, component);
  }

  public static FragmentTimelinegroupBinding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_timelinegroup.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTimelinegroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_timelinegroup.
    return (FragmentTimelinegroupBinding)bind(component, view, R.layout.fragment_timelinegroup);
  }
}
