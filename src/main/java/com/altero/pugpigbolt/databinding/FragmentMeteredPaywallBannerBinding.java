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
 * Binding for fragment_metered_paywall_banner, the strip that counts the free stories left.
 */
public abstract class FragmentMeteredPaywallBannerBinding extends ViewDataBinding {
  /**
   * Final and non-null. The subclass themes its text colour and font.
   */
  @NonNull
  public final MaterialButton cta;

  /**
   * Final and non-null. The subclass themes its text colour and font; the fragment fills in the
   * text.
   */
  @NonNull
  public final TextView description;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentMeteredPaywallBannerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton cta, TextView description) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cta = cta;
    this.description = description;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  /**
   * Returns the last theme set at once, even before the rebind has applied it to the strip.
   */
  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  /**
   * With no parent, the root layout parameters of the layout are not applied.
   */
  @NonNull
  public static FragmentMeteredPaywallBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated view is also added to root. The binding is for the
   * inflated layout either way.
   */
  @NonNull
  public static FragmentMeteredPaywallBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated with the other component overloads. The plain overloads pass the default component.
   */
  @NonNull
  @Deprecated
  public static FragmentMeteredPaywallBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentMeteredPaywallBannerBinding>inflateInternal(inflater, R.layout.fragment_metered_paywall_banner, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentMeteredPaywallBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMeteredPaywallBannerBinding>inflateInternal(inflater, R.layout.fragment_metered_paywall_banner, null, false, component);
  }

  /**
   * A view that already carries a binding gets that binding back, not a new one.
   */
  public static FragmentMeteredPaywallBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMeteredPaywallBannerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_metered_paywall_banner.
    return (FragmentMeteredPaywallBannerBinding)bind(component, view, R.layout.fragment_metered_paywall_banner);
  }
}
