/*
 * Exposes the navigation graph's global actions under the WebView fragment's own directions type.
 * Each static method forwards its arguments unchanged to the matching NavGraphDirections factory
 * and returns what that factory builds. Callers hand the result to a NavController to navigate.
 * Argument-free actions return plain NavDirections, while the others keep the specific nested
 * NavGraphDirections type.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class WebViewFragmentDirections {
  /**
   * The private constructor prevents instantiation, so the class is only used through its static
   * factories.
   */
  private WebViewFragmentDirections() {
  }

  /**
   * No arguments are passed here, so the returned action carries none of its own.
   */
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  /**
   * storefrontItemId is passed straight through, and no null or empty check is made at this level.
   */
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(String storefrontItemId) {
    return NavGraphDirections.actionGlobalAudioActions(storefrontItemId);
  }

  public static NavDirections actionGlobalAudioPlayer() {
    return NavGraphDirections.actionGlobalAudioPlayer();
  }

  public static NavDirections actionGlobalConsentWall() {
    return NavGraphDirections.actionGlobalConsentWall();
  }

  public static NavGraphDirections.ActionGlobalContentGroup actionGlobalContentGroup() {
    return NavGraphDirections.actionGlobalContentGroup();
  }

  public static NavGraphDirections.ActionGlobalDynamicTimeline actionGlobalDynamicTimeline() {
    return NavGraphDirections.actionGlobalDynamicTimeline();
  }

  public static NavGraphDirections.ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment() {
    return NavGraphDirections.actionGlobalImageGalleryFragment();
  }

  public static NavDirections actionGlobalLog() {
    return NavGraphDirections.actionGlobalLog();
  }

  public static NavDirections actionGlobalLogin() {
    return NavGraphDirections.actionGlobalLogin();
  }

  public static NavGraphDirections.ActionGlobalOnboarding actionGlobalOnboarding() {
    return NavGraphDirections.actionGlobalOnboarding();
  }

  /**
   * Like actionGlobalAudioActions, this takes a storefront item id and forwards it untouched.
   */
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(String storefrontItemId) {
    return NavGraphDirections.actionGlobalPaywallDialog(storefrontItemId);
  }

  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  /**
   * highlightSetting is forwarded as given and not checked here.
   */
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(String highlightSetting) {
    return NavGraphDirections.actionGlobalSettingsFragment(highlightSetting);
  }

  /**
   * groupId is forwarded untouched to the storefront group action.
   */
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(String groupId) {
    return NavGraphDirections.actionGlobalStorefrontGroup(groupId);
  }

  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(String timelineId) {
    return NavGraphDirections.actionGlobalTimelineSet(timelineId);
  }

  /**
   * Both arguments are Strings forwarded in the same order, key then timelineId, so swapping them
   * at a call site would still compile.
   */
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(String key, String timelineId) {
    return NavGraphDirections.actionGlobalWebContent(key, timelineId);
  }

  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  /**
   * path, title and showTemplate are forwarded in declaration order without any checks.
   */
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(String path, String title,
      boolean showTemplate) {
    return NavGraphDirections.actionGlobalWebView(path, title, showTemplate);
  }
}
