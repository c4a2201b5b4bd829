/*
 * Gives the onboarding group screen the graph-wide navigation actions, each method passing its
 * parameters unchanged to the matching static factory in NavGraphDirections and returning its
 * result. Callers hand that result to a navigate call. The typed return values let optional
 * arguments be set before navigating, as PaywallDialogFragment.start does with setTabGroup and
 * setFilterGroup. The class keeps no state.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class OnboardingGroupFragmentDirections {
  /**
   * The private constructor keeps callers to the static methods.
   */
  private OnboardingGroupFragmentDirections() {
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDynamicTimeline actionGlobalDynamicTimeline() {
    return NavGraphDirections.actionGlobalDynamicTimeline();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(@Nullable String article) {
    // article may be null and is passed through as given.
    return NavGraphDirections.actionGlobalTimelineSet(article);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(String storefrontGroup) {
    // storefrontGroup carries no nullness annotation here and is handed on unchecked.
    return NavGraphDirections.actionGlobalStorefrontGroup(storefrontGroup);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment() {
    return NavGraphDirections.actionGlobalImageGalleryFragment();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalOnboarding actionGlobalOnboarding() {
    return NavGraphDirections.actionGlobalOnboarding();
  }

  /**
   * Returns plain NavDirections rather than a nested type, so the result has no setters for extra
   * arguments.
   */
  @NonNull
  public static NavDirections actionGlobalLog() {
    return NavGraphDirections.actionGlobalLog();
  }

  @NonNull
  public static NavDirections actionGlobalLogin() {
    return NavGraphDirections.actionGlobalLogin();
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
  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(@Nullable String name) {
    return NavGraphDirections.actionGlobalSettingsFragment(name);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(@NonNull String storyJson) {
    // storyJson is required; it is the story text that PaywallDialogFragment later rebuilds a
    // Story from.
    return NavGraphDirections.actionGlobalPaywallDialog(storyJson);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(@Nullable String url, @Nullable String title,
      boolean launchExternal) {
    // launchExternal is a primitive and so always has a value, while url and title may be null.
    return NavGraphDirections.actionGlobalWebView(url, title, launchExternal);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(String url, String title) {
    // Unlike actionGlobalWebView, url and title carry no nullness annotation and there is no
    // launch flag.
    return NavGraphDirections.actionGlobalWebContent(url, title);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(@Nullable String fragName) {
    return NavGraphDirections.actionGlobalAudioActions(fragName);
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
  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }
}
