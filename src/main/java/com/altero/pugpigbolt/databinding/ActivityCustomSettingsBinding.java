/*
 * Typed view holder for the activity_custom_settings layout. Its final fields expose the admin
 * code field, configuration switch, log level spinner, several buttons, mini audio player frame
 * and toolbar. The static inflate and bind methods create the binding or attach it to views
 * already inflated from that layout. The theme is the single bindable variable: a concrete
 * subclass's setTheme stores it in mTheme, and getTheme returns it as is.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

public abstract class ActivityCustomSettingsBinding extends ViewDataBinding {
  @NonNull
  public final EditText adminCodeInput;

  @NonNull
  public final Button clearCache;

  @NonNull
  public final SwitchCompat configurationMode;

  @NonNull
  public final Button forceBackgroundDownload;

  @NonNull
  public final Button forceCrash;

  @NonNull
  public final Spinner logLevelSelection;

  @NonNull
  public final FrameLayout miniAudioPlayer;

  @NonNull
  public final Button pushIdentifierButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Null until setTheme is called; the concrete binding reads it during executeBindings.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * Views arrive already resolved from the inflated layout and stay fixed for the binding's life;
   * _localFieldCount goes to ViewDataBinding as the count of observed fields.
   */
  protected ActivityCustomSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText adminCodeInput, Button clearCache,
      SwitchCompat configurationMode, Button forceBackgroundDownload, Button forceCrash,
      Spinner logLevelSelection, FrameLayout miniAudioPlayer, Button pushIdentifierButton,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adminCodeInput = adminCodeInput;
    this.clearCache = clearCache;
    this.configurationMode = configurationMode;
    this.forceBackgroundDownload = forceBackgroundDownload;
    this.forceCrash = forceCrash;
    this.logLevelSelection = logLevelSelection;
    this.miniAudioPlayer = miniAudioPlayer;
    this.pushIdentifierButton = pushIdentifierButton;
    this.toolbar = toolbar;
  }

  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static ActivityCustomSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and the default binding component, so the root gets no container
    // layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCustomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the views are added to root; with false, root is used only for layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCustomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_custom_settings and returns the binding generated
    // for that layout; the other inflate overloads route here.
    return ViewDataBinding.<ActivityCustomSettingsBinding>inflateInternal(inflater, R.layout.activity_custom_settings, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCustomSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, with no parent and no attachment.
    return ViewDataBinding.<ActivityCustomSettingsBinding>inflateInternal(inflater, R.layout.activity_custom_settings, null, false, component);
  }

  public static ActivityCustomSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCustomSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_custom_settings; the cast holds only for a view
    // from that layout.
    return (ActivityCustomSettingsBinding)bind(component, view, R.layout.activity_custom_settings);
  }
}
