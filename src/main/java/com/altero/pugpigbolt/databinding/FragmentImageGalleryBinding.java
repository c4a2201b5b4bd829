package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

/**
 * Binding for fragment_image_gallery, the full-screen pager of gallery images.
 */
public abstract class FragmentImageGalleryBinding extends ViewDataBinding {
  /**
   * Non-null and final. It is set once from the inflated layout and never replaced while the
   * binding lives.
   */
  @NonNull
  public final ViewPager2 imagepager;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentImageGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager2 imagepager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imagepager = imagepager;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  /**
   * Returns the last theme passed to setTheme straight away, even while the views still show the
   * old one until the pending rebind runs.
   */
  @Nullable
  public BoltTheme getTheme() {
    return mTheme;
  }

  /**
   * With no parent, the layout parameters declared on the root of the layout are not applied to
   * the inflated view.
   */
  @NonNull
  public static FragmentImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated view is also added to root. Either way the returned
   * binding is for the inflated layout.
   */
  @NonNull
  public static FragmentImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated along with the other component overloads. The overloads without a component pass
   * the default one.
   */
  @NonNull
  @Deprecated
  public static FragmentImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentImageGalleryBinding>inflateInternal(inflater, R.layout.fragment_image_gallery, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentImageGalleryBinding>inflateInternal(inflater, R.layout.fragment_image_gallery, null, false, component);
  }

  /**
   * If a binding is already attached to the view it is returned, so a second one is not created.
   */
  public static FragmentImageGalleryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentImageGalleryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_image_gallery.
    return (FragmentImageGalleryBinding)bind(component, view, R.layout.fragment_image_gallery);
  }
}
