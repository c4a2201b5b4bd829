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

import com.google.android.material.appbar.MaterialToolbar;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

/**
 * Binding for fragment_edit_timelines; one section per timeline tab is added to the scroll
 * container at run time.
 */
public abstract class FragmentEditTimelinesBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentEditTimelinesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout scrollContainer, MaterialToolbar toolbar) {
    // The local field count sizes the table of observed fields that the subclass can register.
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollContainer = scrollContainer;
    this.toolbar = toolbar;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    // The theme last stored by the subclass, or null if none was set.
    return mTheme;
  }

  @NonNull
  public static FragmentEditTimelinesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component of DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentEditTimelinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The overloads that take a component are deprecated; those without one pass the default.
   */
  @NonNull
  @Deprecated
  public static FragmentEditTimelinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentEditTimelinesBinding>inflateInternal(inflater, R.layout.fragment_edit_timelines, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentEditTimelinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the root view gets no layout parameters until
    // it is added.
    return ViewDataBinding.<FragmentEditTimelinesBinding>inflateInternal(inflater, R.layout.fragment_edit_timelines, null, false, component);
  }

  public static FragmentEditTimelinesBinding bind(@NonNull View view) {
    // Same as the deprecated overload, with the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEditTimelinesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_edit_timelines.
    return (FragmentEditTimelinesBinding)bind(component, view, R.layout.fragment_edit_timelines);
  }
}
