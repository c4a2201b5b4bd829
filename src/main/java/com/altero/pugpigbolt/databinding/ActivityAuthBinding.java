package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

/**
 * Binding for activity_auth; the editable fields are added at run time to the auth_fields
 * container, which the activity looks up by id.
 */
public abstract class ActivityAuthBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton authCancel;

  @NonNull
  public final TextView authForgotten;

  @NonNull
  public final TextView authHelpheading;

  @NonNull
  public final TextView authMessage;

  @NonNull
  public final TextView authNeedhelp;

  @NonNull
  public final ProgressBar authProgress;

  @NonNull
  public final MaterialButton authSubmit;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected ActivityAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton authCancel, TextView authForgotten, TextView authHelpheading,
      TextView authMessage, TextView authNeedhelp, ProgressBar authProgress,
      MaterialButton authSubmit) {
    // The subclass passes 0 local fields, so this binding observes no fields of its own.
    super(_bindingComponent, _root, _localFieldCount);
    this.authCancel = authCancel;
    this.authForgotten = authForgotten;
    this.authHelpheading = authHelpheading;
    this.authMessage = authMessage;
    this.authNeedhelp = authNeedhelp;
    this.authProgress = authProgress;
    this.authSubmit = authSubmit;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    // Returns the last theme set, or null if none has been set yet.
    return mTheme;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so layout_* attributes on the layout's root are not applied until
    // the view is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<ActivityAuthBinding>inflateInternal(inflater, R.layout.activity_auth, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the caller must attach the returned root view itself.
    return ViewDataBinding.<ActivityAuthBinding>inflateInternal(inflater, R.layout.activity_auth, null, false, component);
  }

  public static ActivityAuthBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_auth layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAuthBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_auth.
    return (ActivityAuthBinding)bind(component, view, R.layout.activity_auth);
  }
}
