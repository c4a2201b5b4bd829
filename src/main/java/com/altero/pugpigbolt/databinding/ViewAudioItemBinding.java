package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

/**
 * Binding for view_audio_item, one row of the audio queue or history.
 */
public abstract class ViewAudioItemBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned once by the constructor; its type must match the view
   * the layout has under that id, or the cast in the subclass fails.
   */
  @NonNull
  public final ImageView download;

  @NonNull
  public final FrameLayout downloadFrame;

  @NonNull
  public final ImageView downloading;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView handle;

  @NonNull
  public final Space handleSpace;

  @NonNull
  public final ImageView image;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected ViewAudioItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView download, FrameLayout downloadFrame, ImageView downloading, TextView duration,
      ImageView handle, Space handleSpace, ImageView image, View separator, TextView subtitle,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.download = download;
    this.downloadFrame = downloadFrame;
    this.downloading = downloading;
    this.duration = duration;
    this.handle = handle;
    this.handleSpace = handleSpace;
    this.image = image;
    this.separator = separator;
    this.subtitle = subtitle;
    this.title = title;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  /**
   * Returns the theme last set, even while the views still await the pass that applies it.
   */
  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  @NonNull
  public static ViewAudioItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent, so the view comes back unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<ViewAudioItemBinding>inflateInternal(inflater, R.layout.view_audio_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewAudioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the layout_ attributes of the root view are dropped.
    return ViewDataBinding.<ViewAudioItemBinding>inflateInternal(inflater, R.layout.view_audio_item, null, false, component);
  }

  public static ViewAudioItemBinding bind(@NonNull View view) {
    // The view must be the root of an inflated view_audio_item.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewAudioItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from view_audio_item.
    return (ViewAudioItemBinding)bind(component, view, R.layout.view_audio_item);
  }
}
