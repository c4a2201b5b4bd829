/*
 * Gives the feed timeline screen the app-wide navigation actions by forwarding each static call
 * unchanged to NavGraphDirections. Callers here can therefore build directions without naming that
 * class. Each method passes its arguments straight through and returns whatever NavGraphDirections
 * returns, adding no checks or defaults. Some methods return typed action objects and others plain
 * NavDirections.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class FeedTimelineFragmentDirections {
  /**
   * The private constructor prevents instances; the class is used only through its static methods.
   */
  private FeedTimelineFragmentDirections() {
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(
      @NonNull String webUrl, @Nullable String titleKey, boolean useToolbar) {
    // All three arguments go through unchanged, including a null titleKey.
    return NavGraphDirections.actionGlobalWebView(webUrl, titleKey, useToolbar);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @NonNull String contentUrl, @Nullable String title) {
    return NavGraphDirections.actionGlobalWebContent(contentUrl, title);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @Nullable String feedId) {
    // A null feedId is passed on as is.
    return NavGraphDirections.actionGlobalStorefrontGroup(feedId);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(
      @Nullable String params) {
    return NavGraphDirections.actionGlobalSettingsFragment(params);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  /**
   * Declared as plain NavDirections, so callers receive no action-specific type.
   */
  @NonNull
  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(
      @NonNull String paywallUrl) {
    // paywallUrl is marked non-null but is not checked here before being forwarded.
    return NavGraphDirections.actionGlobalPaywallDialog(paywallUrl);
  }

  @NonNull
  public static NavDirections actionGlobalAudioPlayer() {
    return NavGraphDirections.actionGlobalAudioPlayer();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @NonNull String playlistUrl) {
    // playlistUrl is forwarded without any null check.
    return NavGraphDirections.actionGlobalAudioActions(playlistUrl);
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
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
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
  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment(
      ) {
    return NavGraphDirections.actionGlobalImageGalleryFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalOnboarding actionGlobalOnboarding() {
    return NavGraphDirections.actionGlobalOnboarding();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup(
      ) {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(
      @Nullable String url) {
    // A null url is passed through unchanged.
    return NavGraphDirections.actionGlobalTimelineSet(url);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDynamicTimeline actionGlobalDynamicTimeline(
      ) {
    return NavGraphDirections.actionGlobalDynamicTimeline();
  }

  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    // Takes no arguments and is returned as plain NavDirections, like the other argument-free
    // actions above.
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }
}
