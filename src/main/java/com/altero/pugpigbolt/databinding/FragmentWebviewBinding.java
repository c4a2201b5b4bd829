/*
 * Holds typed references to the seven views of fragment_webview, plus a bindable BoltTheme. The
 * views are a toolbar, a custom-view frame and its toolbar frame, the ConstraintLayout root, the
 * BoltWebView, an error view and a progress bar. Static factories inflate that layout or attach to
 * an existing view, always through ViewDataBinding with R.layout.fragment_webview, which produces
 * the concrete subclass. The theme is written only through the abstract setTheme and read back
 * through getTheme, so the subclass decides what setting it does.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.ui.webview.BoltWebView;

public abstract class FragmentWebviewBinding extends ViewDataBinding {
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FrameLayout toolbarCustomView;

  @NonNull
  public final FrameLayout toolbarFrame;

  @NonNull
  public final ConstraintLayout webViewFragmentLayout;

  @NonNull
  public final BoltWebView webview;

  @NonNull
  public final View webviewError;

  @NonNull
  public final ProgressBar webviewprogress;

  @Bindable
  protected BoltTheme mTheme;

  protected FragmentWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialToolbar toolbar, FrameLayout toolbarCustomView, FrameLayout toolbarFrame,
      ConstraintLayout webViewFragmentLayout, BoltWebView webview, View webviewError,
      ProgressBar webviewprogress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.toolbarCustomView = toolbarCustomView;
    this.toolbarFrame = toolbarFrame;
    this.webViewFragmentLayout = webViewFragmentLayout;
    this.webview = webview;
    this.webviewError = webviewError;
    this.webviewprogress = webviewprogress;
  }

  /**
   * Accepts null. The subclass stores the value in mTheme.
   */
  public abstract void setTheme(@Nullable BoltTheme theme);

  @Nullable
  public BoltTheme getTheme() {
    // Returns whatever setTheme last stored, or null before any call.
    return mTheme;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every factory here uses the same layout id, so all of them yield the same subclass for
    // fragment_webview.
    return ViewDataBinding.<FragmentWebviewBinding>inflateInternal(inflater, R.layout.fragment_webview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root ConstraintLayout is left unattached and gets no layout
    // parameters from a container.
    return ViewDataBinding.<FragmentWebviewBinding>inflateInternal(inflater, R.layout.fragment_webview, null, false, component);
  }

  public static FragmentWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through the fragment_webview layout id, so the view should come from
    // that layout.
    return (FragmentWebviewBinding)bind(component, view, R.layout.fragment_webview);
  }
}
