package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

/**
 * Binding for activity_subscribe; levels, features and options are added to their containers
 * at run time.
 */
public abstract class ActivitySubscribeBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once, by the constructor, from views the subclass has
   * already resolved.
   */
  @NonNull
  public final MaterialButton subscribeCancelbutton;

  @NonNull
  public final LinearLayout subscribeFeature;

  @NonNull
  public final TextView subscribeNotes;

  @NonNull
  public final TextView subscribeSubtitle;

  @NonNull
  public final TextView subscribeTitle;

  @NonNull
  public final MaterialButtonToggleGroup subscribeToggle;

  @NonNull
  public final TextView subscribedAlready;

  @NonNull
  public final LinearLayout subscriptionOptions;

  @NonNull
  public final MaterialButton subscriptionSubscribedButton;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected ActivitySubscribeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton subscribeCancelbutton, LinearLayout subscribeFeature, TextView subscribeNotes,
      TextView subscribeSubtitle, TextView subscribeTitle,
      MaterialButtonToggleGroup subscribeToggle, TextView subscribedAlready,
      LinearLayout subscriptionOptions, MaterialButton subscriptionSubscribedButton) {
    // The field count sizes the table of observed fields; the generated subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.subscribeCancelbutton = subscribeCancelbutton;
    this.subscribeFeature = subscribeFeature;
    this.subscribeNotes = subscribeNotes;
    this.subscribeSubtitle = subscribeSubtitle;
    this.subscribeTitle = subscribeTitle;
    this.subscribeToggle = subscribeToggle;
    this.subscribedAlready = subscribedAlready;
    this.subscriptionOptions = subscriptionOptions;
    this.subscriptionSubscribedButton = subscriptionSubscribedButton;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  /**
   * Returns the last theme given to setTheme, possibly null, whether or not a binding pass has run
   * since.
   */
  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is whatever was set globally through DataBindingUtil, null if none
    // was.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<ActivitySubscribeBinding>inflateInternal(inflater, R.layout.activity_subscribe, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the inflated view without layout parameters from
    // a parent.
    return ViewDataBinding.<ActivitySubscribeBinding>inflateInternal(inflater, R.layout.activity_subscribe, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_subscribe layout.
   */
  public static ActivitySubscribeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubscribeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_subscribe.
    return (ActivitySubscribeBinding)bind(component, view, R.layout.activity_subscribe);
  }
}
