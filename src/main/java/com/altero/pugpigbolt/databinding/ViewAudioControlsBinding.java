/*
 * Holds typed references to the sixteen views of view_audio_controls and a bindable BoltTheme set
 * through the abstract setTheme. The views are a buffering spinner; a download button with its
 * container and downloaded and downloading indicators; previous, next, skip-behind and skip-ahead
 * buttons; a play-pause button in its own container; a playback-rate button; a share button; a
 * slider; and text views for elapsed time and track length. Static factories inflate
 * view_audio_controls or bind an existing view. Each goes through ViewDataBinding with that layout
 * id, which creates the concrete subclass and fills the final fields through the protected
 * constructor.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.slider.Slider;
import com.altero.pugpigaudio.ui.views.AudioImageButton;
import com.altero.pugpigaudio.ui.views.AudioMaterialButton;
import com.altero.pugpigaudio.ui.views.AudioPlayPauseButton;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

public abstract class ViewAudioControlsBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar buffering;

  @NonNull
  public final AudioImageButton download;

  @NonNull
  public final FrameLayout downloadContainer;

  @NonNull
  public final ImageView downloadedIndicator;

  @NonNull
  public final ImageView downloadingIndicator;

  @NonNull
  public final AudioImageButton nextTrack;

  @NonNull
  public final AudioPlayPauseButton playPause;

  @NonNull
  public final FrameLayout playPauseContainer;

  @NonNull
  public final AudioMaterialButton playbackRate;

  @NonNull
  public final AudioImageButton previousTrack;

  @NonNull
  public final AudioImageButton share;

  @NonNull
  public final AudioImageButton skipAhead;

  @NonNull
  public final AudioImageButton skipBehind;

  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView timeElapsed;

  @NonNull
  public final TextView trackLength;

  @Bindable
  protected BoltTheme mTheme;

  /**
   * Parameters are ordered by field name, and a subclass passes views positionally. Swapping two
   * AudioImageButton arguments, such as skipAhead and skipBehind, would still compile but wire
   * each field to the other button.
   */
  protected ViewAudioControlsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar buffering, AudioImageButton download, FrameLayout downloadContainer,
      ImageView downloadedIndicator, ImageView downloadingIndicator, AudioImageButton nextTrack,
      AudioPlayPauseButton playPause, FrameLayout playPauseContainer,
      AudioMaterialButton playbackRate, AudioImageButton previousTrack, AudioImageButton share,
      AudioImageButton skipAhead, AudioImageButton skipBehind, Slider slider, TextView timeElapsed,
      TextView trackLength) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buffering = buffering;
    this.download = download;
    this.downloadContainer = downloadContainer;
    this.downloadedIndicator = downloadedIndicator;
    this.downloadingIndicator = downloadingIndicator;
    this.nextTrack = nextTrack;
    this.playPause = playPause;
    this.playPauseContainer = playPauseContainer;
    this.playbackRate = playbackRate;
    this.previousTrack = previousTrack;
    this.share = share;
    this.skipAhead = skipAhead;
    this.skipBehind = skipBehind;
    this.slider = slider;
    this.timeElapsed = timeElapsed;
    this.trackLength = trackLength;
  }

  /**
   * Accepts null. The subclass decides how the stored theme reaches the views.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    // Returns the last theme stored in mTheme, or null if none has been set.
    return mTheme;
  }

  @NonNull
  public static ViewAudioControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewAudioControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater rules. With attachToRoot false, root only
    // supplies layout parameters and the controls are returned unattached.
    return ViewDataBinding.<ViewAudioControlsBinding>inflateInternal(inflater, R.layout.view_audio_controls, root, attachToRoot, component);
  }

  @NonNull
  public static ViewAudioControlsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewAudioControlsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return ViewDataBinding.<ViewAudioControlsBinding>inflateInternal(inflater, R.layout.view_audio_controls, null, false, component);
  }

  public static ViewAudioControlsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewAudioControlsBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through the view_audio_controls layout id, so the view passed in should
    // have been inflated from that layout.
    return (ViewAudioControlsBinding)bind(component, view, R.layout.view_audio_controls);
  }
}
