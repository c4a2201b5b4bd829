/*
 * Typed view holder for the activity_content layout. The static inflate and bind methods create a
 * binding for that layout or attach one to views already inflated from it. The final fields expose
 * its toolbar, app bar, pager, alternate button and two frame containers directly. The theme is
 * the single bindable variable: a concrete subclass supplies setTheme, and getTheme returns the
 * last stored value.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.views.CrossFadingRippleImageView;

public abstract class ActivityContentBinding extends ViewDataBinding {
  @NonNull
  public final CrossFadingRippleImageView alternateButton;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FrameLayout miniAudioPlayer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout videoBackground;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Holds the last theme given to setTheme and is null until one is set; the concrete binding
   * reads it when it applies view properties.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * Receives view references already resolved from the inflated hierarchy and fixes them for the
   * binding's life; _localFieldCount goes to ViewDataBinding as the number of observable fields it
   * must track.
   */
  protected ActivityContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CrossFadingRippleImageView alternateButton, AppBarLayout appbar, FrameLayout miniAudioPlayer,
      Toolbar toolbar, FrameLayout videoBackground, ViewPager2 viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alternateButton = alternateButton;
    this.appbar = appbar;
    this.miniAudioPlayer = miniAudioPlayer;
    this.toolbar = toolbar;
    this.videoBackground = videoBackground;
    this.viewpager = viewpager;
  }

  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static ActivityContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and the app-wide default binding component, so the returned root
    // gets no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated views are added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here: inflateInternal inflates R.layout.activity_content and
    // returns the binding class generated for that layout.
    return ViewDataBinding.<ActivityContentBinding>inflateInternal(inflater, R.layout.activity_content, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, with no parent and no attachment.
    return ViewDataBinding.<ActivityContentBinding>inflateInternal(inflater, R.layout.activity_content, null, false, component);
  }

  public static ActivityContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityContentBinding bind(@NonNull View view, @Nullable Object component) {
    // Takes a view already inflated from activity_content; the cast holds only for a view from
    // that layout.
    return (ActivityContentBinding)bind(component, view, R.layout.activity_content);
  }
}
