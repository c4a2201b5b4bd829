package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import com.altero.pugpigbolt.R;

/**
 * Binding for view_audio_header_queue, the "up next" header of the audio queue. It declares no
 * variables: the view holder styles it from the theme on each bind.
 */
public abstract class ViewAudioHeaderQueueBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once by the constructor; its type must match the view
   * the layout has under that id, or the cast in the subclass fails.
   */
  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final MaterialButton clearAllButton;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final FrameLayout downloadToggle;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected ViewAudioHeaderQueueBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView checkIcon, MaterialButton clearAllButton, ImageView downloadIcon,
      FrameLayout downloadToggle, View separator, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkIcon = checkIcon;
    this.clearAllButton = clearAllButton;
    this.downloadIcon = downloadIcon;
    this.downloadToggle = downloadToggle;
    this.separator = separator;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static ViewAudioHeaderQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the view comes back unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewAudioHeaderQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewAudioHeaderQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<ViewAudioHeaderQueueBinding>inflateInternal(inflater, R.layout.view_audio_header_queue, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewAudioHeaderQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the layout_ attributes of the root view are dropped.
    return ViewDataBinding.<ViewAudioHeaderQueueBinding>inflateInternal(inflater, R.layout.view_audio_header_queue, null, false, component);
  }

  public static ViewAudioHeaderQueueBinding bind(@NonNull View view) {
    // The view must be the root of an inflated view_audio_header_queue.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewAudioHeaderQueueBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from view_audio_header_queue.
    return (ViewAudioHeaderQueueBinding)bind(component, view, R.layout.view_audio_header_queue);
  }
}
