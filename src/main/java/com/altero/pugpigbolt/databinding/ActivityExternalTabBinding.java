/*
 * Typed view holder for the activity_external_tab layout. Its final fields expose the content
 * container, mini audio player frame, toolbar, the toolbar frame and a toolbar custom view frame.
 * The static inflate and bind methods create the binding or attach it to views already inflated
 * from that layout. The theme is its single bindable variable, kept in mTheme and returned by
 * getTheme.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

public abstract class ActivityExternalTabBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout miniAudioPlayer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout toolbarCustomView;

  @NonNull
  public final FrameLayout toolbarFrame;

  /**
   * Null until setTheme is called; getTheme returns whatever was last stored.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * Stores the already resolved views; _localFieldCount goes to ViewDataBinding as the number of
   * observed fields.
   */
  protected ActivityExternalTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, FrameLayout miniAudioPlayer, Toolbar toolbar,
      FrameLayout toolbarCustomView, FrameLayout toolbarFrame) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.miniAudioPlayer = miniAudioPlayer;
    this.toolbar = toolbar;
    this.toolbarCustomView = toolbarCustomView;
    this.toolbarFrame = toolbarFrame;
  }

  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static ActivityExternalTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and the default component, so the root receives no container layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityExternalTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the views are added to root; with false, root only lends its layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityExternalTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends at inflateInternal with R.layout.activity_external_tab, which
    // returns the binding generated for that layout.
    return ViewDataBinding.<ActivityExternalTabBinding>inflateInternal(inflater, R.layout.activity_external_tab, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityExternalTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, with no parent and no attachment.
    return ViewDataBinding.<ActivityExternalTabBinding>inflateInternal(inflater, R.layout.activity_external_tab, null, false, component);
  }

  public static ActivityExternalTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityExternalTabBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from activity_external_tab; the cast relies on that.
    return (ActivityExternalTabBinding)bind(component, view, R.layout.activity_external_tab);
  }
}
