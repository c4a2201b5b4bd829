/*
 * Binding base class for the activity_tabcontainer layout. It holds the layout's four views as
 * final fields along with the bound theme, and leaves setTheme to a subclass that applies it.
 * Every static inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_tabcontainer; the overloads without a component pass DataBindingUtil's default
 * component.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

public abstract class ActivityTabcontainerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout miniAudioPlayer;

  @NonNull
  public final BottomNavigationView navigationbar;

  @NonNull
  public final LinearLayout outerFrame;

  @NonNull
  public final FrameLayout tabFragmentContainer;

  @Bindable
  protected BoltTheme mTheme;

  /**
   * The view arguments arrive already located in the inflated layout; _localFieldCount is the
   * number of observable fields the subclass tracks.
   */
  protected ActivityTabcontainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout miniAudioPlayer, BottomNavigationView navigationbar, LinearLayout outerFrame,
      FrameLayout tabFragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.miniAudioPlayer = miniAudioPlayer;
    this.navigationbar = navigationbar;
    this.outerFrame = outerFrame;
    this.tabFragmentContainer = tabFragmentContainer;
  }

  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  /**
   * When attachToRoot is true the inflated layout is added to root; with a null root nothing is
   * attached.
   */
  @NonNull
  public static ActivityTabcontainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTabcontainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTabcontainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTabcontainerBinding>inflateInternal(inflater, R.layout.activity_tabcontainer, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityTabcontainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated layout has no parent.
    return ViewDataBinding.<ActivityTabcontainerBinding>inflateInternal(inflater, R.layout.activity_tabcontainer, null, false, component);
  }

  public static ActivityTabcontainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTabcontainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of an activity_tabcontainer layout.
    return (ActivityTabcontainerBinding)bind(component, view, R.layout.activity_tabcontainer);
  }
}
