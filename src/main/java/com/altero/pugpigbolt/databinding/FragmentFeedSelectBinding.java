package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

/**
 * Binding for fragment_feed_select: the timeline set chooser, which reuses the onboarding page
 * layout (included as onboarding) and adds an optional toolbar.
 */
public abstract class FragmentFeedSelectBinding extends ViewDataBinding {
  /**
   * The binding of the included onboarding page, created and bound along with this one.
   */
  @NonNull
  public final FragmentOnboardingBinding onboarding;

  /**
   * Found by id only; no expression of this layout binds it.
   */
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
  protected FragmentFeedSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentOnboardingBinding onboarding, MaterialToolbar toolbar) {
    // The subclass passes one local field, used to observe the included onboarding binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.onboarding = onboarding;
    this.toolbar = toolbar;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    // Stored by the subclass without a rebind; null if never set.
    return mTheme;
  }

  @NonNull
  public static FragmentFeedSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentFeedSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFeedSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentFeedSelectBinding>inflateInternal(inflater, R.layout.fragment_feed_select, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentFeedSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached, so the root view gets no layout parameters until it is added.
    return ViewDataBinding.<FragmentFeedSelectBinding>inflateInternal(inflater, R.layout.fragment_feed_select, null, false, component);
  }

  public static FragmentFeedSelectBinding bind(@NonNull View view) {
    // Uses the default binding component of DataBindingUtil.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFeedSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_feed_select.
    return (FragmentFeedSelectBinding)bind(component, view, R.layout.fragment_feed_select);
  }
}
