/*
 * Offers a content-group screen a set of global navigation actions from the app's navigation
 * graph, each as a static factory that forwards straight to NavGraphDirections with its arguments
 * unchanged. A caller hands the returned NavDirections, or the typed action it gets back, to a
 * NavController. Nothing is stored here, so each call yields whatever the shared graph helper
 * builds for that action.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

/**
 * Static-only holder: every member is a one-line delegate, so adding or renaming an action in the
 * graph helper means mirroring it here with the same signature.
 */
public class ContentGroupFragmentDirections {
  /**
   * Private so the class cannot be instantiated; it exists only for its static factories.
   */
  private ContentGroupFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    // The return type matches the one NavGraphDirections declares for each action, so callers keep
    // any typed action class it returns.
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @Nullable String json) {
    // The json argument may be null and is passed on without any check or parsing.
    return NavGraphDirections.actionGlobalAudioActions(json);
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
      @Nullable String configuration) {
    // Configuration may be null; it is forwarded as is, and no default is filled in here.
    return NavGraphDirections.actionGlobalPaywallDialog(configuration);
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
      @Nullable String path) {
    // Path is nullable and handed over untouched to the settings action.
    return NavGraphDirections.actionGlobalSettingsFragment(path);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @Nullable String item) {
    return NavGraphDirections.actionGlobalStorefrontGroup(item);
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
      @Nullable String path) {
    return NavGraphDirections.actionGlobalTimelineSet(path);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @Nullable String item, @Nullable String item2) {
    // Both item strings go through in the same order they arrive, so swapping them at a call site
    // changes which argument the destination receives.
    return NavGraphDirections.actionGlobalWebContent(item, item2);
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(@Nullable String url,
      @Nullable String title, boolean showToolbar) {
    // Url and title may be null, while showToolbar is a primitive and always carries a value; all
    // three keep their positions.
    return NavGraphDirections.actionGlobalWebView(url, title, showToolbar);
  }
}
