/*
 * Collects every navigation action reachable from the settings screen as static factories that
 * return NavDirections, the object a NavController's navigate call takes. All but two methods
 * forward to the NavGraphDirections factory of the same name with the same arguments, so the
 * global actions are defined in one place. Only settingsToCustomSettings and
 * settingsToEditTimelines build their own ActionOnlyNavDirections from an action id belonging to
 * this screen.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;

public class SettingsFragmentDirections {
  /**
   * The private constructor prevents instances, so the class is used only through its static
   * factories.
   */
  private SettingsFragmentDirections() {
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
  public static NavDirections actionGlobalConsentWall() {
    return NavGraphDirections.actionGlobalConsentWall();
  }

  /**
   * Returns the specific NavGraphDirections action type rather than plain NavDirections. Anything
   * that type exposes beyond the NavDirections interface therefore stays available to the caller.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @NonNull String group) {
    return NavGraphDirections.actionGlobalStorefrontGroup(group);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineSet actionGlobalTimelineSet(
      @NonNull String timelineSet) {
    return NavGraphDirections.actionGlobalTimelineSet(timelineSet);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalDynamicTimeline actionGlobalDynamicTimeline() {
    return NavGraphDirections.actionGlobalDynamicTimeline();
  }

  @NonNull
  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalWebContent actionGlobalWebContent(
      @NonNull String url, @NonNull String title) {
    return NavGraphDirections.actionGlobalWebContent(url, title);
  }

  @NonNull
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  /**
   * This action belongs to this screen rather than the global graph, so it is built here and not
   * delegated. ActionOnlyNavDirections carries the action id and no arguments.
   */
  @NonNull
  public static NavDirections settingsToCustomSettings() {
    return new ActionOnlyNavDirections(R.id.settings_to_custom_settings);
  }

  /**
   * Built the same way as settingsToCustomSettings: a screen-local action id with no arguments.
   */
  @NonNull
  public static NavDirections settingsToEditTimelines() {
    return new ActionOnlyNavDirections(R.id.settings_to_edit_timelines);
  }

  @NonNull
  public static NavDirections actionGlobalAudioPlayer() {
    return NavGraphDirections.actionGlobalAudioPlayer();
  }

  @NonNull
  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalContentGroup actionGlobalContentGroup() {
    return NavGraphDirections.actionGlobalContentGroup();
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment(
      ) {
    return NavGraphDirections.actionGlobalImageGalleryFragment();
  }

  /**
   * highlightSetting is nullable and is passed through unchanged, so a null reaches
   * NavGraphDirections as null.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalSettingsFragment actionGlobalSettingsFragment(
      @Nullable String highlightSetting) {
    return NavGraphDirections.actionGlobalSettingsFragment(highlightSetting);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalOnboarding actionGlobalOnboarding() {
    return NavGraphDirections.actionGlobalOnboarding();
  }

  /**
   * All three values, including the primitive toolbar flag, are forwarded in the same order as
   * received.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalWebView actionGlobalWebView(
      @NonNull String url, @NonNull String title, boolean toolbar) {
    return NavGraphDirections.actionGlobalWebView(url, title, toolbar);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  /**
   * articleGuid may be null and is forwarded without any check.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalAudioActions actionGlobalAudioActions(
      @Nullable String articleGuid) {
    return NavGraphDirections.actionGlobalAudioActions(articleGuid);
  }

  @NonNull
  public static NavGraphDirections.ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  /**
   * issueId may be null and is forwarded as given.
   */
  @NonNull
  public static NavGraphDirections.ActionGlobalPaywallDialog actionGlobalPaywallDialog(
      @Nullable String issueId) {
    return NavGraphDirections.actionGlobalPaywallDialog(issueId);
  }
}
