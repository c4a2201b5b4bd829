/*
 * Provides typed, final references to the nine views of the timeline layout, plus the static entry
 * points that create the binding. Each inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with the layout id, and the default binding component
 * fills in where the caller gives none. The concrete subclass then resolves the views and passes
 * them, cast, to the protected constructor.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.webview.BoltWebView;

/**
 * Binding for fragment_timeline, a timeline web view with pull to refresh, its toolbar, the
 * loading and error overlays, the metered paywall banner and an advert slot. It declares no
 * variables.
 */
public abstract class FragmentTimelineBinding extends ViewDataBinding {
  /**
   * Each view field is final and is assigned once in the constructor, from the slot the subclass
   * resolved for it.
   */
  @NonNull
  public final FrameLayout loadingMask;

  @NonNull
  public final FrameLayout paywallBannerContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final FrameLayout timelineAdvertContainer;

  @NonNull
  public final LinearLayout timelineError;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FrameLayout toolbarCustomView;

  @NonNull
  public final FrameLayout toolbarFrame;

  @NonNull
  public final BoltWebView webview;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentTimelineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout loadingMask, FrameLayout paywallBannerContainer, SwipeRefreshLayout swipeRefresh,
      FrameLayout timelineAdvertContainer, LinearLayout timelineError, MaterialToolbar toolbar,
      FrameLayout toolbarCustomView, FrameLayout toolbarFrame, BoltWebView webview) {
    // The subclass passes 0 as the local field count, because the layout observes no fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingMask = loadingMask;
    this.paywallBannerContainer = paywallBannerContainer;
    this.swipeRefresh = swipeRefresh;
    this.timelineAdvertContainer = timelineAdvertContainer;
    this.timelineError = timelineError;
    this.toolbar = toolbar;
    this.toolbarCustomView = toolbarCustomView;
    this.toolbarFrame = toolbarFrame;
    this.webview = webview;
  }

  @NonNull
  public static FragmentTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the new root gets no layout parameters from one and is not attached; the
    // default component fills the deprecated overload's last argument.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentTimelineBinding>inflateInternal(inflater, R.layout.fragment_timeline, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Here the parent is fixed to null and attachToRoot to false, so the view comes back
    // unattached.
    return ViewDataBinding.<FragmentTimelineBinding>inflateInternal(inflater, R.layout.fragment_timeline, null, false, component);
  }

  public static FragmentTimelineBinding bind(@NonNull View view) {
    // Wraps a view that already exists rather than inflating one, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTimelineBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_timeline.
    return (FragmentTimelineBinding)bind(component, view, R.layout.fragment_timeline);
  }
}
