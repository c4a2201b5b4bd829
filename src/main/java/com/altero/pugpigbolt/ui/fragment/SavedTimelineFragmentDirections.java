/*
 * Offers static entry points for every global navigation action reachable from the saved timeline
 * screen, each forwarding its arguments unchanged to the matching NavGraphDirections method. The
 * class holds no state, and the private constructor leaves only the static methods usable.
 * SavedTimelineFragment.direction starts from actionGlobalSavedTimeline here and then sets the
 * group and root flag on the action it returns.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class SavedTimelineFragmentDirections {
  /**
   * Private, so the class can never be instantiated.
   */
  private SavedTimelineFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(@NonNull
      String url) {
    // The audio URL is passed through unchanged and becomes the action's required argument.
    return NavGraphDirections.actionGlobalAudioActions(url);
  }

  @NonNull
  public static NavDirections actionGlobalAudioPlayer() {
    return NavGraphDirections.actionGlobalAudioPlayer();
  }

  @NonNull
  public static NavDirections actionGlobalConsentWall() {
    return NavGraphDirections.actionGlobalConsentWall();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalContentGroup actionGlobalContentGroup() {
    return NavGraphDirections.actionGlobalContentGroup();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDynamicTimeline actionGlobalDynamicTimeline() {
    return NavGraphDirections.actionGlobalDynamicTimeline();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment(
      ) {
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
  public static NavGraphDirections.ActionGlobalOnboarding actionGlobalOnboarding() {
    return NavGraphDirections.actionGlobalOnboarding();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(
      @NonNull String context) {
    // The context string is forwarded as the paywall dialog's required argument.
    return NavGraphDirections.actionGlobalPaywallDialog(context);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    // The returned action still needs its group and isRoot set; direction() in
    // SavedTimelineFragment does this.
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(
      @NonNull String version) {
    // The version string is forwarded as the settings screen's required argument.
    return NavGraphDirections.actionGlobalSettingsFragment(version);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @NonNull String url) {
    return NavGraphDirections.actionGlobalStorefrontGroup(url);
  }

  @NonNull
  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(
      @NonNull String id) {
    return NavGraphDirections.actionGlobalTimelineSet(id);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @NonNull String url, @NonNull String title) {
    // Takes url before title, whereas actionGlobalWebView takes title before url; both are
    // Strings, so swapped arguments would still compile.
    return NavGraphDirections.actionGlobalWebContent(url, title);
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(@NonNull String title,
      @NonNull String url, boolean login) {
    // The login flag is forwarded along with the title and url.
    return NavGraphDirections.actionGlobalWebView(title, url, login);
  }
}
