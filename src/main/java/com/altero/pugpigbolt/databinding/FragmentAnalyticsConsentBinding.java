/*
 * Binding base class for the fragment_analytics_consent layout. It exposes the consent screen's
 * title, body, header image, button row, confirm button and tracking switch as final fields, plus
 * the bound theme that subclasses apply through setTheme. The static inflate and bind overloads
 * all resolve to ViewDataBinding.inflateInternal or bind with R.layout.fragment_analytics_consent,
 * and they use DataBindingUtil's default component when none is given.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

public abstract class FragmentAnalyticsConsentBinding extends ViewDataBinding {
  @NonNull
  public final TextView analyticsConsentBody;

  @NonNull
  public final LinearLayout analyticsConsentButtons;

  @NonNull
  public final ImageView analyticsConsentImage;

  @NonNull
  public final TextView analyticsConsentTitle;

  @NonNull
  public final MaterialButton trackingConfirm;

  @NonNull
  public final SwitchMaterial trackingToggle;

  @Bindable
  protected BoltTheme mTheme;

  /**
   * Each view parameter is stored unchanged; the subclass decides which slot of its mapped
   * bindings array feeds each one.
   */
  protected FragmentAnalyticsConsentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView analyticsConsentBody, LinearLayout analyticsConsentButtons,
      ImageView analyticsConsentImage, TextView analyticsConsentTitle,
      MaterialButton trackingConfirm, SwitchMaterial trackingToggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.analyticsConsentBody = analyticsConsentBody;
    this.analyticsConsentButtons = analyticsConsentButtons;
    this.analyticsConsentImage = analyticsConsentImage;
    this.analyticsConsentTitle = analyticsConsentTitle;
    this.trackingConfirm = trackingConfirm;
    this.trackingToggle = trackingToggle;
  }

  /**
   * Implementations store the theme and schedule a rebind that restyles the views from it.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static FragmentAnalyticsConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAnalyticsConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAnalyticsConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads take an explicit binding component, and the overloads above forward
    // here.
    return ViewDataBinding.<FragmentAnalyticsConsentBinding>inflateInternal(inflater, R.layout.fragment_analytics_consent, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentAnalyticsConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Here root is null and attachToRoot is false, so the inflated layout has no parent.
    return ViewDataBinding.<FragmentAnalyticsConsentBinding>inflateInternal(inflater, R.layout.fragment_analytics_consent, null, false, component);
  }

  public static FragmentAnalyticsConsentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAnalyticsConsentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a fragment_analytics_consent layout.
    return (FragmentAnalyticsConsentBinding)bind(component, view, R.layout.fragment_analytics_consent);
  }
}
