/*
 * Gives typed access to the views of fragment_custom_settings and holds the theme variable, while
 * a concrete subclass resolves the views and implements setTheme. The inflate overloads all end in
 * inflateInternal with this layout id, and the bind overloads end in the base bind lookup for the
 * same id. Overloads without a component argument pass the default binding component. getTheme
 * reads whatever the subclass last stored, so it stays null until a theme is set.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputLayout;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

/**
 * Binding for fragment_custom_settings, the hidden developer settings screen.
 */
public abstract class FragmentCustomSettingsBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned only in the constructor, so a binding keeps the views it
   * was created with for its whole life.
   */
  @NonNull
  public final Button adDebugModeButton;

  @NonNull
  public final EditText adminCodeInput;

  @NonNull
  public final Button clearCache;

  @NonNull
  public final Button clearVoucherCodes;

  @NonNull
  public final SwitchCompat configurationMode;

  @NonNull
  public final Button consentResetButton;

  @NonNull
  public final Button forceBackgroundDownload;

  @NonNull
  public final Button forceCrash;

  @NonNull
  public final TextInputLayout logLevel;

  @NonNull
  public final Button pushIdentifierButton;

  @NonNull
  public final Button testNotification;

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
  protected FragmentCustomSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button adDebugModeButton, EditText adminCodeInput, Button clearCache,
      Button clearVoucherCodes, SwitchCompat configurationMode, Button consentResetButton,
      Button forceBackgroundDownload, Button forceCrash, TextInputLayout logLevel,
      Button pushIdentifierButton, Button testNotification, MaterialToolbar toolbar) {
    // The base constructor runs first and receives the local field count chosen by the subclass;
    // only then are the view references stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.adDebugModeButton = adDebugModeButton;
    this.adminCodeInput = adminCodeInput;
    this.clearCache = clearCache;
    this.clearVoucherCodes = clearVoucherCodes;
    this.configurationMode = configurationMode;
    this.consentResetButton = consentResetButton;
    this.forceBackgroundDownload = forceBackgroundDownload;
    this.forceCrash = forceCrash;
    this.logLevel = logLevel;
    this.pushIdentifierButton = pushIdentifierButton;
    this.testNotification = testNotification;
    this.toolbar = toolbar;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  /**
   * Returns only what setTheme stored, so a subclass that ignores the theme still reports it here.
   */
  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static FragmentCustomSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload with no parent, so the inflated root gets no layout
    // parameters from a container and is not attached to anything.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCustomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Keeps the caller's parent and attach choice and adds only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentCustomSettingsBinding>inflateInternal(inflater, R.layout.fragment_custom_settings, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentCustomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the caller must add the returned root view to a
    // hierarchy itself.
    return ViewDataBinding.<FragmentCustomSettingsBinding>inflateInternal(inflater, R.layout.fragment_custom_settings, null, false, component);
  }

  public static FragmentCustomSettingsBinding bind(@NonNull View view) {
    // For a view that already exists, as opposed to inflating a new one; it fills in the default
    // component and defers to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCustomSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_custom_settings.
    return (FragmentCustomSettingsBinding)bind(component, view, R.layout.fragment_custom_settings);
  }
}
