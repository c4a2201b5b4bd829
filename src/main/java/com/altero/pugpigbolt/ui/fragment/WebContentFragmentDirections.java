/*
 * Gives the web content screen one place to reach every global navigation action. Each static
 * method forwards its arguments unchanged to the matching NavGraphDirections factory and returns
 * its result. No state is kept, and the class cannot be instantiated.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class WebContentFragmentDirections {
  /**
   * Private so the class is used only through its static methods.
   */
  private WebContentFragmentDirections() {
  }

  /**
   * Actions without arguments return the general NavDirections type; actions that take arguments
   * return their own NavGraphDirections nested type.
   */
  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  /**
   * lineupSlug may be null and is passed on as is.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(@Nullable String lineupSlug) {
    return NavGraphDirections.actionGlobalAudioActions(lineupSlug);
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
  public static NavGraphDirections.ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment() {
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
   * source is passed straight through; any check on its value happens in NavGraphDirections, not
   * here.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(@NonNull String source) {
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
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(@NonNull String source) {
    return NavGraphDirections.actionGlobalSettingsFragment(source);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @Nullable String collection) {
    return NavGraphDirections.actionGlobalStorefrontGroup(collection);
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
  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(@NonNull String timelineSet) {
    return NavGraphDirections.actionGlobalTimelineSet(timelineSet);
  }

  /**
   * Takes the same two required values, targetUri then source, that the
   * WebContentFragmentArgs.Builder constructor requires, in the same order.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(@NonNull String targetUri,
      @NonNull String source) {
    return NavGraphDirections.actionGlobalWebContent(targetUri, source);
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  /**
   * Only url is declared non-null; title may be null and isUnmanaged is a plain boolean, all
   * forwarded in this order.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(@NonNull String url,
      @Nullable String title, boolean isUnmanaged) {
    return NavGraphDirections.actionGlobalWebView(url, title, isUnmanaged);
  }
}
