/*
 * Provides static factories for app-wide navigation actions, for use from the storefront-group
 * screen. Each method forwards its arguments unchanged to the matching NavGraphDirections method
 * and returns that result, so calling it here or on the shared graph class gives the same kind of
 * action object. No state is held, so the calls can come in any order. Parameters are not checked
 * here; any null handling or defaulting is left to NavGraphDirections.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalAudioActions;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalContentGroup;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalDynamicTimeline;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalImageGalleryFragment;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalOnboarding;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalPaywallDialog;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalRedeemVoucher;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalSavedTimeline;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalSettingsFragment;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalStorefrontGroup;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalTimelineGroup;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalTimelineSet;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalWebContent;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalWebView;

public class StorefrontGroupFragmentDirections {
  /**
   * The constructor is private, so the holder can never be instantiated and is used only through
   * its static methods.
   */
  private StorefrontGroupFragmentDirections() {
  }

  /**
   * Actions that take nothing to configure are typed as plain NavDirections. Actions with their
   * own nested class keep that type, so a caller can use its members without a cast.
   */
  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  /**
   * The owner string is handed on as is, with no null check in this method.
   */
  @NonNull
  public static ActionGlobalAudioActions actionGlobalAudioActions(String owner) {
    return NavGraphDirections.actionGlobalAudioActions(owner);
  }

  @NonNull
  public static NavDirections actionGlobalAudioPlayer() {
    return NavGraphDirections.actionGlobalAudioPlayer();
  }

  @NonNull
  public static NavDirections actionGlobalConsentWall() {
    return NavGraphDirections.actionGlobalConsentWall();
  }

  /**
   * This takes no arguments but still returns the nested ActionGlobalContentGroup type rather than
   * NavDirections.
   */
  @NonNull
  public static ActionGlobalContentGroup actionGlobalContentGroup() {
    return NavGraphDirections.actionGlobalContentGroup();
  }

  @NonNull
  public static ActionGlobalDynamicTimeline actionGlobalDynamicTimeline() {
    return NavGraphDirections.actionGlobalDynamicTimeline();
  }

  @NonNull
  public static ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment() {
    return NavGraphDirections.actionGlobalImageGalleryFragment();
  }

  @NonNull
  public static NavDirections actionGlobalLog() {
    return NavGraphDirections.actionGlobalLog();
  }

  @NonNull
  public static NavDirections actionGlobalLogin() {
    return NavGraphDirections.actionGlobalLogin();
  }

  @NonNull
  public static ActionGlobalOnboarding actionGlobalOnboarding() {
    return NavGraphDirections.actionGlobalOnboarding();
  }

  /**
   * purchaseGroup goes straight through to the shared graph factory, and the returned paywall
   * action is passed back untouched.
   */
  @NonNull
  public static ActionGlobalPaywallDialog actionGlobalPaywallDialog(String purchaseGroup) {
    return NavGraphDirections.actionGlobalPaywallDialog(purchaseGroup);
  }

  @NonNull
  public static ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  @NonNull
  public static ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  /**
   * settingsId is the only input, and any validation of it happens in NavGraphDirections rather
   * than here.
   */
  @NonNull
  public static ActionGlobalSettingsFragment actionGlobalSettingsFragment(String settingsId) {
    return NavGraphDirections.actionGlobalSettingsFragment(settingsId);
  }

  /**
   * The group string is forwarded verbatim. No default is applied at this level even though the
   * destination's own argument class may have one.
   */
  @NonNull
  public static ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(String group) {
    return NavGraphDirections.actionGlobalStorefrontGroup(group);
  }

  @NonNull
  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  @NonNull
  public static ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  /**
   * This takes the same single group string as the storefront action but yields the timeline-set
   * action type.
   */
  @NonNull
  public static ActionGlobalTimelineSet actionGlobalTimelineSet(String group) {
    return NavGraphDirections.actionGlobalTimelineSet(group);
  }

  /**
   * url and title are passed on in that order. Both are String, so swapping them still compiles,
   * and callers must keep the order right.
   */
  @NonNull
  public static ActionGlobalWebContent actionGlobalWebContent(String url, String title) {
    return NavGraphDirections.actionGlobalWebContent(url, title);
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  /**
   * This works like actionGlobalWebContent plus includeToolbar. Because includeToolbar is a
   * primitive boolean, it cannot arrive as null.
   */
  @NonNull
  public static ActionGlobalWebView actionGlobalWebView(String url, String title, boolean includeToolbar) {
    return NavGraphDirections.actionGlobalWebView(url, title, includeToolbar);
  }
}
