/*
 * Holds typed references to the views of the fragment_web_content layout (a toolbar, an error
 * view, a BoltWebView and the LinearLayout that contains them). Its static factories either
 * inflate that layout or attach to a view already inflated from it. Each factory ends in a
 * ViewDataBinding call keyed by R.layout.fragment_web_content, which builds the concrete subclass
 * and fills the final fields through the protected constructor.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.webview.BoltWebView;

public abstract class FragmentWebContentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final View webContentError;

  @NonNull
  public final BoltWebView webview;

  @NonNull
  public final LinearLayout webviewParent;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The four views are stored as given, so a
   * subclass must pass them in this parameter order or the fields will point at the wrong views.
   */
  protected FragmentWebContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialToolbar toolbar, View webContentError, BoltWebView webview,
      LinearLayout webviewParent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.webContentError = webContentError;
    this.webview = webview;
    this.webviewParent = webviewParent;
  }

  @NonNull
  public static FragmentWebContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater rules. With attachToRoot false, the new
    // hierarchy is returned without being added to root.
    return ViewDataBinding.<FragmentWebContentBinding>inflateInternal(inflater, R.layout.fragment_web_content, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWebContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root view is unattached and
    // gets no layout parameters from a container.
    return ViewDataBinding.<FragmentWebContentBinding>inflateInternal(inflater, R.layout.fragment_web_content, null, false, component);
  }

  public static FragmentWebContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebContentBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through the fragment_web_content layout id, so the view passed in
    // should have been inflated from that layout.
    return (FragmentWebContentBinding)bind(component, view, R.layout.fragment_web_content);
  }
}
