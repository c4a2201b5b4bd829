package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

/**
 * Binding for fragment_content, one page of the content pager; the story view is inflated
 * into the content_container stub once its kind (web or PDF) is known.
 */
public abstract class FragmentContentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout advertContainer;

  /**
   * This is a proxy, not a view. A ViewStub removes itself from the hierarchy when inflated, so
   * the inflated content is reached through the proxy.
   */
  @NonNull
  public final ViewStubProxy contentContainer;

  @NonNull
  public final FrameLayout loadingMask;

  @NonNull
  public final FrameLayout paywallBannerContainer;

  @NonNull
  public final FrameLayout paywallContainer;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View spacer;

  /**
   * Read by the subclass when bindings run; null is allowed and leaves the bound views at
   * their defaults.
   */
  @Bindable
  protected BoltTheme mTheme;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout advertContainer, ViewStubProxy contentContainer, FrameLayout loadingMask,
      FrameLayout paywallBannerContainer, FrameLayout paywallContainer, View spacer) {
    // _localFieldCount is the number of observable fields watched; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.advertContainer = advertContainer;
    this.contentContainer = contentContainer;
    this.loadingMask = loadingMask;
    this.paywallBannerContainer = paywallBannerContainer;
    this.paywallContainer = paywallContainer;
    this.spacer = spacer;
  }

  /**
   * Implemented by the subclass, which decides whether a new theme schedules a rebind.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    // Returns whatever was last passed to setTheme, which may be null.
    return mTheme;
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root element's layout_* attributes are dropped; use the
    // three-argument form when a container is at hand.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component pass the default one from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentContentBinding>inflateInternal(inflater, R.layout.fragment_content, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentContentBinding>inflateInternal(inflater, R.layout.fragment_content, null, false, component);
  }

  public static FragmentContentBinding bind(@NonNull View view) {
    // Binds a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_content.
    return (FragmentContentBinding)bind(component, view, R.layout.fragment_content);
  }
}
