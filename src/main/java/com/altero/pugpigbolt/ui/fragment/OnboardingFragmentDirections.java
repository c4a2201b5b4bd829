/*
 * Gives the onboarding screen access to the app's global navigation actions. Each static method
 * forwards its arguments unchanged to the NavGraphDirections method of the same name and returns
 * that result. Nothing is built or checked here.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class OnboardingFragmentDirections {
  /**
   * Static access only; the class is never instantiated.
   */
  private OnboardingFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalLog() {
    // Some actions return plain NavDirections; the others return the NavGraphDirections nested
    // type as is, so callers keep whatever that type offers.
    return NavGraphDirections.actionGlobalLog();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment(
      ) {
    return NavGraphDirections.actionGlobalImageGalleryFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalContentGroup actionGlobalContentGroup() {
    return NavGraphDirections.actionGlobalContentGroup();
  }

  @NonNull
  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  @NonNull
  public static NavDirections actionGlobalLogin() {
    return NavGraphDirections.actionGlobalLogin();
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  @NonNull
  public static NavDirections actionGlobalConsentWall() {
    return NavGraphDirections.actionGlobalConsentWall();
  }

  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalOnboarding actionGlobalOnboarding() {
    // The onboarding screen can navigate to the onboarding action itself, as to any other global
    // destination.
    return NavGraphDirections.actionGlobalOnboarding();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @NonNull String collection) {
    // The collection string is passed straight through; any handling of it happens in
    // NavGraphDirections.
    return NavGraphDirections.actionGlobalStorefrontGroup(collection);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline(
      ) {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(
      @NonNull String storyId) {
    // storyId is forwarded unchanged, like every parameter in this class.
    return NavGraphDirections.actionGlobalPaywallDialog(storyId);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher(
      ) {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(
      @NonNull String key) {
    return NavGraphDirections.actionGlobalSettingsFragment(key);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @NonNull String url, @Nullable String title) {
    // Only url is marked non-null; title may be null and is forwarded as given.
    return NavGraphDirections.actionGlobalWebContent(url, title);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(@NonNull String url,
      @Nullable String title, boolean isFullScreen) {
    // isFullScreen follows url and title, in the same order as the target method.
    return NavGraphDirections.actionGlobalWebView(url, title, isFullScreen);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @NonNull String recordId) {
    return NavGraphDirections.actionGlobalAudioActions(recordId);
  }

  @NonNull
  public static NavDirections actionGlobalAudioPlayer() {
    return NavGraphDirections.actionGlobalAudioPlayer();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(
      @NonNull String timelineId) {
    return NavGraphDirections.actionGlobalTimelineSet(timelineId);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDynamicTimeline actionGlobalDynamicTimeline(
      ) {
    return NavGraphDirections.actionGlobalDynamicTimeline();
  }
}
