package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.views.ZoomableImageView;

/**
 * Binding for fragment_gallery_image, one zoomable image of the image gallery with its caption,
 * copyright and count.
 */
public abstract class FragmentGalleryImageBinding extends ViewDataBinding {
  /**
   * The subclass colours the background and text of this view from the theme.
   */
  @NonNull
  public final TextView galleryCaption;

  @NonNull
  public final TextView galleryCopyright;

  @NonNull
  public final TextView galleryCount;

  /**
   * Found by id only; the subclass binds nothing to the image, the progress bar or the count.
   */
  @NonNull
  public final ZoomableImageView galleryImage;

  @NonNull
  public final ProgressBar galleryProgress;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentGalleryImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView galleryCaption, TextView galleryCopyright, TextView galleryCount,
      ZoomableImageView galleryImage, ProgressBar galleryProgress) {
    // The subclass passes zero local fields: nothing observable is watched.
    super(_bindingComponent, _root, _localFieldCount);
    this.galleryCaption = galleryCaption;
    this.galleryCopyright = galleryCopyright;
    this.galleryCount = galleryCount;
    this.galleryImage = galleryImage;
    this.galleryProgress = galleryProgress;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    // The theme last stored by the subclass, or null if never set.
    return mTheme;
  }

  @NonNull
  public static FragmentGalleryImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component of DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentGalleryImageBinding>inflateInternal(inflater, R.layout.fragment_gallery_image, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached, so the root view gets no layout parameters until it is added.
    return ViewDataBinding.<FragmentGalleryImageBinding>inflateInternal(inflater, R.layout.fragment_gallery_image, null, false, component);
  }

  public static FragmentGalleryImageBinding bind(@NonNull View view) {
    // Same as the deprecated overload, with the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGalleryImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_gallery_image.
    return (FragmentGalleryImageBinding)bind(component, view, R.layout.fragment_gallery_image);
  }
}
