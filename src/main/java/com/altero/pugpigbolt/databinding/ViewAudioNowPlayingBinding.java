/*
 * Gives typed access to the views of the view_audio_now_playing layout and to the BoltTheme that
 * styles them. A concrete subclass calls the protected constructor, which sets each final view
 * field once, and it also implements setTheme. Instances come from the static inflate and bind
 * factories. Every inflate overload ends in ViewDataBinding.inflateInternal and every bind
 * overload in the base bind, both given this layout id. The shorter overloads supply
 * DataBindingUtil's default component.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

public abstract class ViewAudioNowPlayingBinding extends ViewDataBinding {
  @NonNull
  public final TextView heading;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Space imageSpace;

  @NonNull
  public final TextView playingNothingMessage;

  /**
   * Root of the layout; the concrete subclass fills it from binding slot 0.
   */
  @NonNull
  public final ConstraintLayout playingNow;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final LinearLayout subtitleContainer;

  @NonNull
  public final Space subtitleSpace;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout titleContainer;

  @NonNull
  public final MaterialButton url;

  @NonNull
  public final FrameLayout urlContainer;

  @Bindable
  protected BoltTheme mTheme;

  /**
   * _localFieldCount is how many observable fields the binding watches; the subclass passes 0.
   */
  protected ViewAudioNowPlayingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView heading, ImageView image, Space imageSpace, TextView playingNothingMessage,
      ConstraintLayout playingNow, TextView subtitle, LinearLayout subtitleContainer,
      Space subtitleSpace, TextView title, FrameLayout titleContainer, MaterialButton url,
      FrameLayout urlContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.heading = heading;
    this.image = image;
    this.imageSpace = imageSpace;
    this.playingNothingMessage = playingNothingMessage;
    this.playingNow = playingNow;
    this.subtitle = subtitle;
    this.subtitleContainer = subtitleContainer;
    this.subtitleSpace = subtitleSpace;
    this.title = title;
    this.titleContainer = titleContainer;
    this.url = url;
    this.urlContainer = urlContainer;
  }

  /**
   * The subclass stores the theme and schedules a rebind; null is accepted.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static ViewAudioNowPlayingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewAudioNowPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewAudioNowPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ViewAudioNowPlayingBinding>inflateInternal(inflater, R.layout.view_audio_now_playing, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ViewAudioNowPlayingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Null parent and false, so the view comes back detached from any hierarchy.
    return ViewDataBinding.<ViewAudioNowPlayingBinding>inflateInternal(inflater, R.layout.view_audio_now_playing, null, false, bindingComponent);
  }

  @NonNull
  public static ViewAudioNowPlayingBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewAudioNowPlayingBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The base bind receives this layout id, and its result is cast to this type.
    return (ViewAudioNowPlayingBinding)bind(bindingComponent, view, R.layout.view_audio_now_playing);
  }
}
