/*
 * Lets code in the audio player screen trigger the nav graph's global actions through static
 * methods, each a one-line delegation to the matching NavGraphDirections factory with the same
 * arguments. Nothing is stored here, and the private constructor keeps the class from being
 * instantiated. Its factory list matches the one offered for the audio actions screen. The string
 * passed to actionGlobalAudioActions is named payload, the same name as the required argument that
 * AudioActionsFragmentArgs reads.
 */
package com.altero.pugpigaudio.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class AudioPlayerFragmentDirections {
  /**
   * No instances are needed; callers reach every factory statically.
   */
  private AudioPlayerFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @NonNull String payload) {
    // Hands the payload straight to NavGraphDirections; any rejection of a null value happens
    // there.
    return NavGraphDirections.actionGlobalAudioActions(payload);
  }

  @NonNull
  public static NavDirections actionGlobalAudioPlayer() {
    // Plain NavDirections is returned because this action's factory takes no arguments to carry.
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
    // The nested action type is returned even without parameters, so callers get its type rather
    // than the bare NavDirections interface.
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
      @NonNull String payload) {
    return NavGraphDirections.actionGlobalPaywallDialog(payload);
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
      @NonNull String payload) {
    return NavGraphDirections.actionGlobalSettingsFragment(payload);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @NonNull String payload) {
    return NavGraphDirections.actionGlobalStorefrontGroup(payload);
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
      @NonNull String payload) {
    return NavGraphDirections.actionGlobalTimelineSet(payload);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @NonNull String payload, @NonNull String payloadTwo) {
    // Both strings are required by annotation and are forwarded in the same order.
    return NavGraphDirections.actionGlobalWebContent(payload, payloadTwo);
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(
      @NonNull String payload, @Nullable String payloadTwo, boolean payloadThree) {
    // Only payloadTwo is nullable; payloadThree, being a primitive boolean, cannot be null and is
    // forwarded as is.
    return NavGraphDirections.actionGlobalWebView(payload, payloadTwo, payloadThree);
  }
}
