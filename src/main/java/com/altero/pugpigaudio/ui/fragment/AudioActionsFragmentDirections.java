/*
 * Gathers the nav graph's global actions as static factories for use from the audio actions
 * screen; each one forwards its arguments unchanged to the NavGraphDirections method of the same
 * name and returns that method's result. The class holds no state and its private constructor
 * allows no instances, so it serves only as a namespace. Factories without parameters return
 * either plain NavDirections or a NavGraphDirections nested action type, and those with payload
 * strings hand them on for the target destination. The audio player screen offers the same list of
 * factories.
 */
package com.altero.pugpigaudio.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class AudioActionsFragmentDirections {
  /**
   * Private so the class can't be instantiated; every member is static.
   */
  private AudioActionsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @NonNull String payload) {
    // The payload is passed on as given; this layer adds no null check, leaving that to
    // NavGraphDirections.
    return NavGraphDirections.actionGlobalAudioActions(payload);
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
    // Takes no arguments yet returns the nested action type rather than plain NavDirections, so
    // callers keep that type's own methods.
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
    // Both strings are marked non-null here, unlike actionGlobalWebView below, whose second string
    // may be null.
    return NavGraphDirections.actionGlobalWebContent(payload, payloadTwo);
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(
      @NonNull String payload, @Nullable String payloadTwo, boolean payloadThree) {
    // payloadTwo may be null by its annotation, while payloadThree is a primitive boolean and
    // always carries a value.
    return NavGraphDirections.actionGlobalWebView(payload, payloadTwo, payloadThree);
  }
}
