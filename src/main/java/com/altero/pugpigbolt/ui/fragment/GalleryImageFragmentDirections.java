/*
 * Gives the gallery image screen access to the navigation graph's global actions through static
 * methods. Each method forwards its arguments to the NavGraphDirections method of the same name
 * and returns that result unchanged. No method checks or alters an argument, so the nullability
 * annotations are not enforced here, and a null reaches NavGraphDirections exactly as passed. The
 * class holds no state and cannot be instantiated.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;

public class GalleryImageFragmentDirections {
  /**
   * Private, so the class serves only as a holder of static methods.
   */
  private GalleryImageFragmentDirections() {
  }

  /**
   * Return types vary: some methods give the plain NavDirections interface and others a nested
   * NavGraphDirections type, passed back as is so callers keep that type's own members.
   */
  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @NonNull String id) {
    // id is declared non-null but passed on without any check.
    return NavGraphDirections.actionGlobalAudioActions(id);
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
      @NonNull String id) {
    return NavGraphDirections.actionGlobalPaywallDialog(id);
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
      @NonNull String title) {
    return NavGraphDirections.actionGlobalSettingsFragment(title);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @Nullable String issueId) {
    // issueId may be null and is forwarded unchanged.
    return NavGraphDirections.actionGlobalStorefrontGroup(issueId);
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
      @Nullable String id) {
    return NavGraphDirections.actionGlobalTimelineSet(id);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @Nullable String id, @NonNull String navigationSource) {
    // Both values are forwarded in the same order; id may be null while navigationSource is
    // declared non-null.
    return NavGraphDirections.actionGlobalWebContent(id, navigationSource);
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(@NonNull String urlPath,
      @Nullable String title, boolean isRootPage) {
    // urlPath, title and isRootPage are forwarded in declaration order; only title is declared
    // nullable, and the primitive flag cannot be null.
    return NavGraphDirections.actionGlobalWebView(urlPath, title, isRootPage);
  }
}
