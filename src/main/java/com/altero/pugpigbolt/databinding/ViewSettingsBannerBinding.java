/*
 * Gives typed access to the views of the view_settings_banner layout: its title, subtitle, body,
 * image, action button and title container, with no bound variables. The protected constructor,
 * called by a concrete subclass, sets each final field once. Instances come from the static
 * factories. Each inflate overload ends in ViewDataBinding.inflateInternal and each bind overload
 * in the base bind with this layout id, and the shorter ones supply DataBindingUtil's default
 * component.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigbolt.R;

public abstract class ViewSettingsBannerBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton settingsBannercellActionbutton;

  @NonNull
  public final TextView settingsBannercellBody;

  @NonNull
  public final ImageView settingsBannercellImage;

  @NonNull
  public final TextView settingsBannercellSubtitle;

  @NonNull
  public final TextView settingsBannercellTitle;

  @NonNull
  public final LinearLayout titleContainer;

  /**
   * The subclass passes 0 for _localFieldCount, as this layout observes nothing.
   */
  protected ViewSettingsBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton settingsBannercellActionbutton, TextView settingsBannercellBody,
      ImageView settingsBannercellImage, TextView settingsBannercellSubtitle,
      TextView settingsBannercellTitle, LinearLayout titleContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsBannercellActionbutton = settingsBannercellActionbutton;
    this.settingsBannercellBody = settingsBannercellBody;
    this.settingsBannercellImage = settingsBannercellImage;
    this.settingsBannercellSubtitle = settingsBannercellSubtitle;
    this.settingsBannercellTitle = settingsBannercellTitle;
    this.titleContainer = titleContainer;
  }

  @NonNull
  public static ViewSettingsBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewSettingsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies the parent; attachToRoot decides whether the new view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; takes a caller-supplied binding component.
   */
  @Deprecated
  @NonNull
  public static ViewSettingsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ViewSettingsBannerBinding>inflateInternal(inflater, R.layout.view_settings_banner, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ViewSettingsBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Null parent and false, so the view is returned detached.
    return ViewDataBinding.<ViewSettingsBannerBinding>inflateInternal(inflater, R.layout.view_settings_banner, null, false, bindingComponent);
  }

  @NonNull
  public static ViewSettingsBannerBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewSettingsBannerBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The base bind gets this layout id, and its result is cast to this type.
    return (ViewSettingsBannerBinding)bind(bindingComponent, view, R.layout.view_settings_banner);
  }
}
