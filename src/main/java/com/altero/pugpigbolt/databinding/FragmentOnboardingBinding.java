/*
 * Holds typed references to the eleven views of the onboarding page, which the subclass
 * constructor hands in once and which never change afterwards. The static inflate methods build a
 * new view tree from the layout, and the bind methods wrap a tree that already exists. The
 * overloads without a component argument pass the default binding component to the deprecated
 * overloads that take one. Both paths end in the data binding library, which picks the concrete
 * subclass for this layout.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import com.altero.pugpigbolt.R;

/**
 * Binding for fragment_onboarding, one help screen page; it is also included by
 * fragment_feed_select. It declares no variables.
 */
public abstract class FragmentOnboardingBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton onboardingActionbutton;

  @NonNull
  public final ImageView onboardingBackgroundImage;

  @NonNull
  public final TextView onboardingBody;

  @NonNull
  public final View onboardingButtonspacer;

  /**
   * Receives the root of the layout (slot 0 in the subclass's binding array), so the binding is
   * rooted at this container and not at a wrapper around it.
   */
  @NonNull
  public final FrameLayout onboardingContainer;

  @NonNull
  public final ImageView onboardingImage;

  @NonNull
  public final MaterialButton onboardingNextbutton;

  @NonNull
  public final MaterialButton onboardingSkipbutton;

  @NonNull
  public final TextView onboardingTitle;

  @NonNull
  public final LinearLayout optionContainer;

  @NonNull
  public final View tabDotsPadding;

  /**
   * The subclass hands the views over already cast, in this (alphabetical) order.
   */
  protected FragmentOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton onboardingActionbutton, ImageView onboardingBackgroundImage,
      TextView onboardingBody, View onboardingButtonspacer, FrameLayout onboardingContainer,
      ImageView onboardingImage, MaterialButton onboardingNextbutton,
      MaterialButton onboardingSkipbutton, TextView onboardingTitle, LinearLayout optionContainer,
      View tabDotsPadding) {
    super(_bindingComponent, _root, _localFieldCount);
    // Several parameters share a type (three MaterialButtons, two ImageViews, two TextViews, two
    // Views), so the compiler cannot catch a caller that swaps arguments; the views would then
    // land silently in the wrong fields.
    this.onboardingActionbutton = onboardingActionbutton;
    this.onboardingBackgroundImage = onboardingBackgroundImage;
    this.onboardingBody = onboardingBody;
    this.onboardingButtonspacer = onboardingButtonspacer;
    this.onboardingContainer = onboardingContainer;
    this.onboardingImage = onboardingImage;
    this.onboardingNextbutton = onboardingNextbutton;
    this.onboardingSkipbutton = onboardingSkipbutton;
    this.onboardingTitle = onboardingTitle;
    this.optionContainer = optionContainer;
    this.tabDotsPadding = tabDotsPadding;
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated view gets no parent layout parameters and stays detached
    // until the caller adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Here root can supply layout parameters; with attachToRoot true the inflated view is also
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies the layout parameters of the inflated view.
    return ViewDataBinding.<FragmentOnboardingBinding>inflateInternal(inflater, R.layout.fragment_onboarding, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false flag give the same detached result as the one-argument inflate, but
    // with the component the caller passes.
    return ViewDataBinding.<FragmentOnboardingBinding>inflateInternal(inflater, R.layout.fragment_onboarding, null, false, component);
  }

  public static FragmentOnboardingBinding bind(@NonNull View view) {
    // Suits a view that is already inflated, for instance one placed by a layout that includes
    // this one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnboardingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_onboarding.
    return (FragmentOnboardingBinding)bind(component, view, R.layout.fragment_onboarding);
  }
}
