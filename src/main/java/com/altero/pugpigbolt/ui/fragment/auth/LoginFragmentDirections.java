/*
 * Gives the login screen its own entry point to every global navigation action: each static method
 * passes its arguments unchanged to the matching NavGraphDirections method and returns that
 * result. Methods that return a NavGraphDirections nested type hand back that type, so callers can
 * use its own members; the rest return plain NavDirections.
 */
package com.altero.pugpigbolt.ui.fragment.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class LoginFragmentDirections {
  /**
   * Private, so the class only holds static methods and is never instantiated.
   */
  private LoginFragmentDirections() {
  }

  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  /**
   * url may be null and is passed through as is.
   */
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @Nullable String url) {
    return NavGraphDirections.actionGlobalAudioActions(url);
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
   * Unlike the other url parameters, this one carries no nullability annotation.
   */
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(
      String url) {
    return NavGraphDirections.actionGlobalPaywallDialog(url);
  }

  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  /**
   * settings may be null.
   */
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(
      @Nullable String settings) {
    return NavGraphDirections.actionGlobalSettingsFragment(settings);
  }

  /**
   * url is marked non-null, unlike the nullable url of the audio and web view actions.
   */
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @NonNull String url) {
    return NavGraphDirections.actionGlobalStorefrontGroup(url);
  }

  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(
      @NonNull String uri) {
    // uri is required for a timeline set.
    return NavGraphDirections.actionGlobalTimelineSet(uri);
  }

  /**
   * Only the url must be given; the title may be null.
   */
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @NonNull String url, @Nullable String title) {
    return NavGraphDirections.actionGlobalWebContent(url, title);
  }

  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  /**
   * Both url and title may be null; isWebLogin is a plain flag passed through with them.
   */
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(@Nullable String url,
      @Nullable String title, boolean isWebLogin) {
    return NavGraphDirections.actionGlobalWebView(url, title, isWebLogin);
  }
}
