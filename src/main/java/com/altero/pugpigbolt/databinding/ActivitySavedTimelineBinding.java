/*
 * Typed view holder for the activity_saved_timeline layout. Its final fields expose the mini audio
 * player frame, timeline container, toolbar, video background frame and the webviewParent
 * LinearLayout. The static inflate and bind methods create the binding or attach it to views
 * already inflated from that layout. The theme is its single bindable variable: a concrete
 * subclass's setTheme stores it, and getTheme returns it.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

public abstract class ActivitySavedTimelineBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout miniAudioPlayer;

  @NonNull
  public final FrameLayout timelineContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout videoBackground;

  @NonNull
  public final LinearLayout webviewParent;

  /**
   * Null until setTheme is called; getTheme returns the last value stored here.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * Stores the already resolved views once; _localFieldCount goes to ViewDataBinding as the number
   * of observed fields.
   */
  protected ActivitySavedTimelineBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout miniAudioPlayer, FrameLayout timelineContainer,
      Toolbar toolbar, FrameLayout videoBackground, LinearLayout webviewParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.miniAudioPlayer = miniAudioPlayer;
    this.timelineContainer = timelineContainer;
    this.toolbar = toolbar;
    this.videoBackground = videoBackground;
    this.webviewParent = webviewParent;
  }

  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static ActivitySavedTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and the default binding component, so the root gets no container
    // layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySavedTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the views are added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySavedTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_saved_timeline and returns the binding generated
    // for it; the other inflate overloads route here.
    return ViewDataBinding.<ActivitySavedTimelineBinding>inflateInternal(inflater, R.layout.activity_saved_timeline, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivitySavedTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above, with no parent and no attachment.
    return ViewDataBinding.<ActivitySavedTimelineBinding>inflateInternal(inflater, R.layout.activity_saved_timeline, null, false, component);
  }

  public static ActivitySavedTimelineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySavedTimelineBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from activity_saved_timeline; the cast holds only for a view
    // from that layout.
    return (ActivitySavedTimelineBinding)bind(component, view, R.layout.activity_saved_timeline);
  }
}
