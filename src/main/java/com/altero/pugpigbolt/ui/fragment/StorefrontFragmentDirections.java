/*
 * Lists the navigation actions that the storefront screen can take on the app's global graph. Each
 * static method forwards its arguments unchanged to the NavGraphDirections method of the same name
 * and returns that result. No state is kept here. Some methods return a nested NavGraphDirections
 * action type rather than plain NavDirections, and the caller receives that concrete type.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class StorefrontFragmentDirections {
  /**
   * The private constructor leaves only the static methods usable.
   */
  private StorefrontFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @Nullable String observableId) {
    // observableId may be null and is passed through as is.
    return NavGraphDirections.actionGlobalAudioActions(observableId);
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
      @Nullable String paywallId) {
    // paywallId is nullable and is forwarded without a check.
    return NavGraphDirections.actionGlobalPaywallDialog(paywallId);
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
      @Nullable String observableId) {
    // Passes observableId through unchanged, null included.
    return NavGraphDirections.actionGlobalSettingsFragment(observableId);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @NonNull String group) {
    // group is marked @NonNull, but this method adds no check of its own and leaves any validation
    // to NavGraphDirections.
    return NavGraphDirections.actionGlobalStorefrontGroup(group);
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
      @NonNull String timeline) {
    // timeline is forwarded without a null check of its own.
    return NavGraphDirections.actionGlobalTimelineSet(timeline);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @NonNull String itemId, @NonNull String url) {
    // Both values are forwarded in the same order, itemId first and then url.
    return NavGraphDirections.actionGlobalWebContent(itemId, url);
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(
      @NonNull String url, String title, boolean isSuperPage) {
    // title carries no nullability annotation. All three values are forwarded unchanged, in the
    // order url, title, isSuperPage.
    return NavGraphDirections.actionGlobalWebView(url, title, isSuperPage);
  }
}
