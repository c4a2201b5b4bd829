/*
 * Lets code holding ConsentWallDialogFragment build global navigation actions from that class.
 * Every method delegates to the same-named NavGraphDirections factory with the same arguments, so
 * changes to destinations or arguments are made there. The private constructor keeps the class
 * from being created.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class ConsentWallDialogFragmentDirections {
  private ConsentWallDialogFragmentDirections() {
  }

  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  /**
   * Returns the typed audio-actions action built from fileUrl, unchanged.
   */
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(String fileUrl) {
    return NavGraphDirections.actionGlobalAudioActions(fileUrl);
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
   * regwallIssueTitle goes to the paywall dialog action as given.
   */
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(String regwallIssueTitle) {
    return NavGraphDirections.actionGlobalPaywallDialog(regwallIssueTitle);
  }

  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  /**
   * Forwards title to the settings action without changes.
   */
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(String title) {
    return NavGraphDirections.actionGlobalSettingsFragment(title);
  }

  /**
   * Forwards collectionId to the storefront group action.
   */
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(String collectionId) {
    return NavGraphDirections.actionGlobalStorefrontGroup(collectionId);
  }

  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  /**
   * Forwards collectionId to the timeline set action.
   */
  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(String collectionId) {
    return NavGraphDirections.actionGlobalTimelineSet(collectionId);
  }

  /**
   * The content URL and locked title are passed on in the factory's own order.
   */
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(String contentURL,
      String lockedWebContentTitle) {
    return NavGraphDirections.actionGlobalWebContent(contentURL, lockedWebContentTitle);
  }

  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  /**
   * URL, title and toolbar flag are passed on in the factory's own order.
   */
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(String webUrl, String webTitle,
      boolean showToolbar) {
    return NavGraphDirections.actionGlobalWebView(webUrl, webTitle, showToolbar);
  }
}
