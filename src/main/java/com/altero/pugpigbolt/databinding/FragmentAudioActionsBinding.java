package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * Binding for fragment_audio_actions, the bottom sheet of actions on one audio item.
 */
public abstract class FragmentAudioActionsBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once, by the constructor, from views the subclass has
   * already resolved.
   */
  @NonNull
  public final MaterialButton addToQueue;

  @NonNull
  public final MaterialButton goToParent;

  @NonNull
  public final MaterialButton goToQueue;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final TextView headerDuration;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final MaterialButton playNext;

  @NonNull
  public final MaterialButton playNow;

  @NonNull
  public final MaterialButton share;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentAudioActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton addToQueue, MaterialButton goToParent, MaterialButton goToQueue,
      LinearLayout headerContainer, TextView headerDuration, TextView headerSubtitle,
      TextView headerTitle, MaterialButton playNext, MaterialButton playNow, MaterialButton share) {
    // The field count sizes the table of observed fields; the generated subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.addToQueue = addToQueue;
    this.goToParent = goToParent;
    this.goToQueue = goToQueue;
    this.headerContainer = headerContainer;
    this.headerDuration = headerDuration;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.playNext = playNext;
    this.playNow = playNow;
    this.share = share;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  /**
   * Returns the last theme given to setTheme, possibly null, whether or not a binding pass has run
   * since.
   */
  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static FragmentAudioActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is whatever was set globally through DataBindingUtil, null if none
    // was.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentAudioActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentAudioActionsBinding>inflateInternal(inflater, R.layout.fragment_audio_actions, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentAudioActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the inflated view without layout parameters from
    // a parent.
    return ViewDataBinding.<FragmentAudioActionsBinding>inflateInternal(inflater, R.layout.fragment_audio_actions, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_audio_actions layout.
   */
  public static FragmentAudioActionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioActionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_audio_actions.
    return (FragmentAudioActionsBinding)bind(component, view, R.layout.fragment_audio_actions);
  }
}
