/*
 * Gives the edit timelines screen static factories for navigation actions to global destinations,
 * each passing its arguments unchanged to the matching NavGraphDirections method and returning
 * what that method returns. The class keeps no state and adds no checks. Some methods return plain
 * NavDirections and others return the nested NavGraphDirections action types. Callers can
 * therefore build their navigation from this screen's own class and not name the graph-level one.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class EditTimelinesFragmentDirections {
  /**
   * Because the constructor is private, the class cannot be instantiated from outside and is used
   * only through its static methods.
   */
  private EditTimelinesFragmentDirections() {
  }

  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  /**
   * clipId goes through with no check or default, so a null reaches NavGraphDirections unchanged.
   */
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      String clipId) {
    return NavGraphDirections.actionGlobalAudioActions(clipId);
  }

  public static NavDirections actionGlobalAudioPlayer() {
    return NavGraphDirections.actionGlobalAudioPlayer();
  }

  public static NavDirections actionGlobalConsentWall() {
    return NavGraphDirections.actionGlobalConsentWall();
  }

  /**
   * Returns the nested action class rather than NavDirections, leaving its own members open to the
   * caller.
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

  /**
   * The type string is handed on unchanged; what it may hold is decided by the graph-level
   * factory.
   */
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(
      String type) {
    return NavGraphDirections.actionGlobalPaywallDialog(type);
  }

  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(
      String navigationLink) {
    return NavGraphDirections.actionGlobalSettingsFragment(navigationLink);
  }

  /**
   * navigationLink is forwarded as given, with no rewriting.
   */
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      String navigationLink) {
    return NavGraphDirections.actionGlobalStorefrontGroup(navigationLink);
  }

  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(
      String navigationLink) {
    return NavGraphDirections.actionGlobalTimelineSet(navigationLink);
  }

  /**
   * url comes before title here, and because both are String a call that swaps them would still
   * compile.
   */
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(String url,
      String title) {
    return NavGraphDirections.actionGlobalWebContent(url, title);
  }

  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  /**
   * Forwards url, title and hideToolbar in the same order the graph-level factory declares them.
   */
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(String url, String title,
      boolean hideToolbar) {
    return NavGraphDirections.actionGlobalWebView(url, title, hideToolbar);
  }
}
