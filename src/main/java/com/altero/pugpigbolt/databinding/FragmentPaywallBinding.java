package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for fragment_paywall: a mask over the story and a panel with the paywall offer.
 */
public abstract class FragmentPaywallBinding extends ViewDataBinding {
  /**
   * Final and non-null, like every view below. All are set once from the inflated layout.
   */
  @NonNull
  public final TextView paywallAlreadySubscribed;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View paywallBackground;

  /**
   * One of three buttons (cancel, purchase and subscribe), each a MaterialButton.
   */
  @NonNull
  public final MaterialButton paywallCancelButton;

  @NonNull
  public final TextView paywallIntroduction;

  @NonNull
  public final TextView paywallMessage;

  @NonNull
  public final MaterialButton paywallPurchaseButton;

  @NonNull
  public final MaterialButton paywallSubscribeButton;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentPaywallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView paywallAlreadySubscribed, View paywallBackground, MaterialButton paywallCancelButton,
      TextView paywallIntroduction, TextView paywallMessage, MaterialButton paywallPurchaseButton,
      MaterialButton paywallSubscribeButton) {
    // Seven views in alphabetical order, matching the field order above, not the order of the
    // layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.paywallAlreadySubscribed = paywallAlreadySubscribed;
    this.paywallBackground = paywallBackground;
    this.paywallCancelButton = paywallCancelButton;
    this.paywallIntroduction = paywallIntroduction;
    this.paywallMessage = paywallMessage;
    this.paywallPurchaseButton = paywallPurchaseButton;
    this.paywallSubscribeButton = paywallSubscribeButton;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  /**
   * Returns the last theme set at once, even before the pending rebind has applied it to the
   * views.
   */
  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  /**
   * With no parent, the root layout parameters of the layout are not applied.
   */
  @NonNull
  public static FragmentPaywallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated view is also added to root. The returned binding is for
   * the inflated layout either way.
   */
  @NonNull
  public static FragmentPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated with the other component overloads. The plain overloads pass the default component.
   */
  @NonNull
  @Deprecated
  public static FragmentPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentPaywallBinding>inflateInternal(inflater, R.layout.fragment_paywall, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentPaywallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPaywallBinding>inflateInternal(inflater, R.layout.fragment_paywall, null, false, component);
  }

  /**
   * A view that already carries a binding returns that binding, so a second one is not created.
   */
  public static FragmentPaywallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPaywallBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_paywall.
    return (FragmentPaywallBinding)bind(component, view, R.layout.fragment_paywall);
  }
}
