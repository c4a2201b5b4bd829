/*
 * Exposes a set of global navigation actions under the timeline group fragment's name. Each static
 * method passes its arguments unchanged to the factory of the same name on NavGraphDirections and
 * returns that result, so callers get the same directions whichever class they use. The class
 * holds no state, and its methods can be called in any order.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class TimelineGroupFragmentDirections {
  /**
   * The class holds only static factories, so the private constructor keeps it from being
   * instantiated.
   */
  private TimelineGroupFragmentDirections() {
  }

  /**
   * Actions that take no arguments and return plain NavDirections can be passed straight to
   * navigate.
   */
  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  /**
   * The audio identifier is annotated non-null and reaches NavGraphDirections unchanged, with no
   * check at this layer.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @NonNull String audioIdentifier) {
    return NavGraphDirections.actionGlobalAudioActions(audioIdentifier);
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
   * This returns the action's own type rather than plain NavDirections, unlike the parameterless
   * actions such as actionGlobalLog.
   */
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

  /**
   * The source may be null, and the null is forwarded as it is.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(
      @Nullable String source) {
    return NavGraphDirections.actionGlobalPaywallDialog(source);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(
      @Nullable String source) {
    return NavGraphDirections.actionGlobalSettingsFragment(source);
  }

  /**
   * The storefront identifier is required, unlike the nullable source taken by the paywall and
   * settings actions.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @NonNull String storefrontIdentifier) {
    return NavGraphDirections.actionGlobalStorefrontGroup(storefrontIdentifier);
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
      @NonNull String timelineSetIdentifier) {
    return NavGraphDirections.actionGlobalTimelineSet(timelineSetIdentifier);
  }

  /**
   * Both the url and the asset identifier are nullable, so this layer requires neither of them.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @Nullable String url, @Nullable String assetIdentifier) {
    return NavGraphDirections.actionGlobalWebContent(url, assetIdentifier);
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  /**
   * forceInExternalBrowser is a primitive boolean, so every caller must supply it, even when url
   * and assetIdentifier are null.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(
      @Nullable String url, @Nullable String assetIdentifier, boolean forceInExternalBrowser) {
    return NavGraphDirections.actionGlobalWebView(url, assetIdentifier, forceInExternalBrowser);
  }
}
