/*
 * Exposes the navigation graph's global actions to the content screen. Each call is forwarded to
 * the matching static method of NavGraphDirections and its result is returned unchanged. No state
 * is kept, and arguments such as sourceScreen, url, title and isAuth pass straight through.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class ContentFragmentDirections {
  /**
   * Private, so the class is used only through its static methods.
   */
  private ContentFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalAudioPlayer() {
    // Some argument-free actions return plain NavDirections, while others, such as the
    // redeem-voucher and content-group ones, return a nested NavGraphDirections type. Each matches
    // the declared type of its delegate.
    return NavGraphDirections.actionGlobalAudioPlayer();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(
      @NonNull String sourceScreen) {
    // sourceScreen is annotated non-null but not checked here, so any rejection of null happens in
    // NavGraphDirections.
    return NavGraphDirections.actionGlobalPaywallDialog(sourceScreen);
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @NonNull String sourceScreen) {
    return NavGraphDirections.actionGlobalAudioActions(sourceScreen);
  }

  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(
      @Nullable String url, @Nullable String title, boolean isAuth) {
    // url and title may be null and go on as given; isAuth is a primitive, so a value is always
    // supplied.
    return NavGraphDirections.actionGlobalWebView(url, title, isAuth);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @Nullable String url, @Nullable String title) {
    // Takes the same nullable url and title as the web-view action but has no isAuth flag.
    return NavGraphDirections.actionGlobalWebContent(url, title);
  }

  @NonNull
  public static NavDirections actionGlobalLogin() {
    return NavGraphDirections.actionGlobalLogin();
  }

  @NonNull
  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  @NonNull
  public static NavDirections actionGlobalLog() {
    return NavGraphDirections.actionGlobalLog();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalContentGroup actionGlobalContentGroup() {
    return NavGraphDirections.actionGlobalContentGroup();
  }

  @NonNull
  public static NavDirections actionGlobalConsentWall() {
    return NavGraphDirections.actionGlobalConsentWall();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalOnboarding actionGlobalOnboarding() {
    return NavGraphDirections.actionGlobalOnboarding();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment(
      ) {
    // Takes no arguments, so the returned action carries whatever NavGraphDirections starts it
    // with.
    return NavGraphDirections.actionGlobalImageGalleryFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDynamicTimeline actionGlobalDynamicTimeline() {
    return NavGraphDirections.actionGlobalDynamicTimeline();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(
      @NonNull String sourceScreen) {
    // The settings, storefront-group and timeline-set actions each require a sourceScreen and
    // forward it unchanged.
    return NavGraphDirections.actionGlobalSettingsFragment(sourceScreen);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @NonNull String sourceScreen) {
    return NavGraphDirections.actionGlobalStorefrontGroup(sourceScreen);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(
      @NonNull String sourceScreen) {
    return NavGraphDirections.actionGlobalTimelineSet(sourceScreen);
  }
}
