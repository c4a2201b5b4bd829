/*
 * Provides static shortcuts to the app-wide navigation actions. Every method passes its arguments
 * unchanged to the same-named factory in NavGraphDirections and returns the object that factory
 * builds, so callers in this package can pick an action through this class. No state is kept, and
 * the methods can be called in any order.
 */
package com.altero.pugpigbolt.ui.fragment.auth;

import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class RedeemVoucherFragmentDirections {
  /**
   * Private so the class is used only through its static methods and is never instantiated.
   */
  private RedeemVoucherFragmentDirections() {
  }

  /**
   * Returned as plain NavDirections, so the caller gets only what that interface exposes (the
   * action id and its arguments) and no typed setters.
   */
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  /**
   * The id is not checked here, so a null or empty id reaches NavGraphDirections exactly as given.
   */
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      String id) {
    return NavGraphDirections.actionGlobalAudioActions(id);
  }

  public static NavDirections actionGlobalAudioPlayer() {
    return NavGraphDirections.actionGlobalAudioPlayer();
  }

  public static NavDirections actionGlobalConsentWall() {
    return NavGraphDirections.actionGlobalConsentWall();
  }

  /**
   * Returns the nested action type rather than NavDirections, so callers keep access to whatever
   * members that type declares.
   */
  public static NavGraphDirections.ActionGlobalContentGroup actionGlobalContentGroup() {
    return NavGraphDirections.actionGlobalContentGroup();
  }

  public static NavGraphDirections.ActionGlobalDynamicTimeline actionGlobalDynamicTimeline() {
    return NavGraphDirections.actionGlobalDynamicTimeline();
  }

  public static NavGraphDirections.ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment(
      ) {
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

  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(
      String id) {
    return NavGraphDirections.actionGlobalPaywallDialog(id);
  }

  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher(
      ) {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(
      String categoryId) {
    return NavGraphDirections.actionGlobalSettingsFragment(categoryId);
  }

  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      String id) {
    return NavGraphDirections.actionGlobalStorefrontGroup(id);
  }

  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(String id) {
    return NavGraphDirections.actionGlobalTimelineSet(id);
  }

  /**
   * Argument order matters: value comes before name, and both strings are passed straight through
   * in that order.
   */
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(String value,
      String name) {
    return NavGraphDirections.actionGlobalWebContent(value, name);
  }

  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  /**
   * The three arguments are forwarded in the order value, url, useSafariAgent; swapping the two
   * strings would still compile but would change the destination's inputs.
   */
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(String value, String url,
      boolean useSafariAgent) {
    return NavGraphDirections.actionGlobalWebView(value, url, useSafariAgent);
  }
}
