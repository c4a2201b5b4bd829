package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Binding for fragment_auth, shared by the sign-in and voucher screens; each subclass sets
 * the texts, colours and fonts itself.
 */
public abstract class FragmentAuthBinding extends ViewDataBinding {
  /**
   * Views are assigned once in the constructor and never reassigned, so they can be held for the
   * life of the binding.
   */
  @NonNull
  public final MaterialButton authCancel;

  @NonNull
  public final LinearLayout authFields;

  @NonNull
  public final TextView authForgotten;

  @NonNull
  public final TextView authHelpheading;

  @NonNull
  public final ImageView authLogo;

  @NonNull
  public final TextView authMessage;

  @NonNull
  public final TextView authNeedhelp;

  @NonNull
  public final ProgressBar authProgress;

  @NonNull
  public final MaterialButton authSubmit;

  @NonNull
  public final TextView authSubtitle;

  @NonNull
  public final TextView authTitle;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton authCancel, LinearLayout authFields, TextView authForgotten,
      TextView authHelpheading, ImageView authLogo, TextView authMessage, TextView authNeedhelp,
      ProgressBar authProgress, MaterialButton authSubmit, TextView authSubtitle,
      TextView authTitle) {
    // _localFieldCount is the number of observable fields the binding watches; the subclass passes
    // 0 because it watches none.
    super(_bindingComponent, _root, _localFieldCount);
    this.authCancel = authCancel;
    this.authFields = authFields;
    this.authForgotten = authForgotten;
    this.authHelpheading = authHelpheading;
    this.authLogo = authLogo;
    this.authMessage = authMessage;
    this.authNeedhelp = authNeedhelp;
    this.authProgress = authProgress;
    this.authSubmit = authSubmit;
    this.authSubtitle = authSubtitle;
    this.authTitle = authTitle;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    // Returns whatever was last passed to setTheme, which may be null.
    return mTheme;
  }

  @NonNull
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root element's layout_* attributes are dropped; use the
    // three-argument form when a container is at hand.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component pass the default one from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentAuthBinding>inflateInternal(inflater, R.layout.fragment_auth, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAuthBinding>inflateInternal(inflater, R.layout.fragment_auth, null, false, component);
  }

  public static FragmentAuthBinding bind(@NonNull View view) {
    // Binds a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAuthBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_auth.
    return (FragmentAuthBinding)bind(component, view, R.layout.fragment_auth);
  }
}
