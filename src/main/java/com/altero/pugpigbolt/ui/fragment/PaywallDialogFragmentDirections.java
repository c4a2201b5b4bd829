/*
 * Exposes each app-wide navigation action as a static factory for use from the paywall dialog.
 * Every method passes its arguments unchanged to the matching NavGraphDirections method and
 * returns that result. The private constructor stops the class from being instantiated, so it
 * serves only as a namespace for these factories. Some actions take no arguments and return plain
 * NavDirections. Others take strings or a boolean and return a dedicated action type.
 */
package com.altero.pugpigbolt.ui.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalAudioActions;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalContentGroup;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalDynamicTimeline;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalImageGalleryFragment;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalOnboarding;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalPaywallDialog;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalRedeemVoucher;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalSavedTimeline;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalSettingsFragment;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalStorefrontGroup;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalTimelineGroup;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalTimelineSet;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalWebContent;
import com.altero.pugpigbolt.NavGraphDirections.ActionGlobalWebView;

public class PaywallDialogFragmentDirections {
  private PaywallDialogFragmentDirections() {
  }

  /**
   * Destinations with no arguments, like this one, come back as the plain NavDirections interface,
   * which a NavController can navigate with directly.
   */
  public static NavDirections actionGlobalAnalyticsConsent() {
    return NavGraphDirections.actionGlobalAnalyticsConsent();
  }

  /**
   * The uri is annotated non-null and is passed on with no check here, so any validation is left
   * to NavGraphDirections.
   */
  public static ActionGlobalAudioActions actionGlobalAudioActions(@NonNull String uri) {
    return NavGraphDirections.actionGlobalAudioActions(uri);
  }

  public static NavDirections actionGlobalAudioPlayer() {
    return NavGraphDirections.actionGlobalAudioPlayer();
  }

  public static NavDirections actionGlobalConsentWall() {
    return NavGraphDirections.actionGlobalConsentWall();
  }

  public static ActionGlobalContentGroup actionGlobalContentGroup() {
    return NavGraphDirections.actionGlobalContentGroup();
  }

  public static ActionGlobalDynamicTimeline actionGlobalDynamicTimeline() {
    return NavGraphDirections.actionGlobalDynamicTimeline();
  }

  public static ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment() {
    return NavGraphDirections.actionGlobalImageGalleryFragment();
  }

  public static NavDirections actionGlobalLog() {
    return NavGraphDirections.actionGlobalLog();
  }

  public static NavDirections actionGlobalLogin() {
    return NavGraphDirections.actionGlobalLogin();
  }

  public static ActionGlobalOnboarding actionGlobalOnboarding() {
    return NavGraphDirections.actionGlobalOnboarding();
  }

  /**
   * This action can open the paywall dialog again from within it, and the story string is
   * forwarded exactly as given.
   */
  public static ActionGlobalPaywallDialog actionGlobalPaywallDialog(@NonNull String story) {
    return NavGraphDirections.actionGlobalPaywallDialog(story);
  }

  public static ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return NavGraphDirections.actionGlobalRedeemVoucher();
  }

  public static ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return NavGraphDirections.actionGlobalSavedTimeline();
  }

  public static ActionGlobalSettingsFragment actionGlobalSettingsFragment(
      @NonNull String preferenceKey) {
    return NavGraphDirections.actionGlobalSettingsFragment(preferenceKey);
  }

  public static ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @Nullable String sublocation) {
    return NavGraphDirections.actionGlobalStorefrontGroup(sublocation);
  }

  public static NavDirections actionGlobalSubscribe() {
    return NavGraphDirections.actionGlobalSubscribe();
  }

  public static ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return NavGraphDirections.actionGlobalTimelineGroup();
  }

  public static ActionGlobalTimelineSet actionGlobalTimelineSet(@NonNull String feedId) {
    return NavGraphDirections.actionGlobalTimelineSet(feedId);
  }

  /**
   * Both name and lksref are required to be non-null, and they keep the same order when forwarded.
   */
  public static ActionGlobalWebContent actionGlobalWebContent(@NonNull String name,
      @NonNull String lksref) {
    return NavGraphDirections.actionGlobalWebContent(name, lksref);
  }

  public static NavDirections actionGlobalWebLogin() {
    return NavGraphDirections.actionGlobalWebLogin();
  }

  /**
   * triggeredByUser is a primitive boolean, so unlike the string arguments it cannot be null; all
   * three values are forwarded in the same order.
   */
  public static ActionGlobalWebView actionGlobalWebView(@NonNull String action,
      @NonNull String optionsStr, boolean triggeredByUser) {
    return NavGraphDirections.actionGlobalWebView(action, optionsStr, triggeredByUser);
  }
}
