/*
 * Lets code holding AnalyticsConsentFragment build global navigation actions from that class. Each
 * method forwards its arguments to the factory of the same name on NavGraphDirections and returns
 * its result, so destinations and argument rules live there. The private constructor means the
 * class is used only through its static methods.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class AnalyticsConsentFragmentDirections {
  private AnalyticsConsentFragmentDirections() {
  }

  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  /**
   * fileUrl is passed through unchanged, and the specific action type is returned so callers keep
   * its typed form.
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
   * The issue title goes straight to the paywall action, with no checks made here.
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
   * title is forwarded to the settings action as given.
   */
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(String title) {
    return NavGraphDirections.actionGlobalSettingsFragment(title);
  }

  /**
   * collectionId is forwarded to the storefront group action unchanged.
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
   * collectionId is forwarded to the timeline set action unchanged.
   */
  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(String collectionId) {
    return NavGraphDirections.actionGlobalTimelineSet(collectionId);
  }

  /**
   * Both strings are forwarded in the same order the NavGraphDirections factory takes them.
   */
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(String contentURL,
      String lockedWebContentTitle) {
    return NavGraphDirections.actionGlobalWebContent(contentURL, lockedWebContentTitle);
  }

  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  /**
   * showToolbar is forwarded with the URL and title, in the order the NavGraphDirections factory
   * takes them.
   */
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(String webUrl, String webTitle,
      boolean showToolbar) {
    return NavGraphDirections.actionGlobalWebView(webUrl, webTitle, showToolbar);
  }
}
