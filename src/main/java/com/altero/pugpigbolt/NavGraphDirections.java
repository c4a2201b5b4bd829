/*
 * Builds navigation requests for the app's global actions. Static factories either wrap a bare
 * action id in ActionOnlyNavDirections or return one of the nested NavDirections classes, and each
 * nested class keeps its arguments in a private raw HashMap. A caller takes an instance from a
 * factory, chains setters for optional values, and passes it on, and the consumer reads
 * getActionId and getArguments. getArguments copies the map into a new Bundle and writes a
 * fallback for each optional key that no setter stored. Keys written without a fallback are
 * exactly the ones the constructors take, and a null string for any of them raises
 * IllegalArgumentException.
 */
package com.altero.pugpigbolt;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.Arrays;
import java.util.HashMap;

public class NavGraphDirections {
  /**
   * Private, so no instance of the outer class can be made. Its public members are static
   * factories and nested direction types only, and a caller reaches every nested direction through
   * one of those factories because each nested constructor is private too.
   */
  private NavGraphDirections() {
  }

  /**
   * Forwards the required set name to the private constructor, which throws
   * IllegalArgumentException on null. isOnboarding and isLastOnboarding stay absent from the map
   * until their setters are chained, and getArguments then sends false for each one still missing.
   */
  public static ActionGlobalTimelineSet actionGlobalTimelineSet(@NonNull String set) {
    return new ActionGlobalTimelineSet(set);
  }

  /**
   * An action with no arguments needs no custom class: ActionOnlyNavDirections pairs the action id
   * with an empty argument Bundle. The same pattern serves the login, web login, consent wall,
   * audio player, analytics consent and subscribe factories below.
   */
  public static NavDirections actionGlobalLog() {
    return new ActionOnlyNavDirections(R.id.action_global_log);
  }

  /**
   * Takes no parameters because every key in the timeline-group Bundle has a fallback. Group,
   * taxonomies, the selected ids, the analytics groups and both flags are all added afterwards by
   * chained setters.
   */
  public static ActionGlobalTimelineGroup actionGlobalTimelineGroup() {
    return new ActionGlobalTimelineGroup();
  }

  public static NavDirections actionGlobalLogin() {
    return new ActionOnlyNavDirections(R.id.action_global_login);
  }

  /**
   * Returns a direction whose map starts empty. Without a later setSlideIn call, the Bundle
   * carries slide_in=false.
   */
  public static ActionGlobalOnboarding actionGlobalOnboarding() {
    return new ActionGlobalOnboarding();
  }

  /**
   * storyJson is the one paywall argument with no fallback, so it is demanded here. tabGroup and
   * filterGroup are chained afterwards, and each one left unset is sent as null.
   */
  public static ActionGlobalPaywallDialog actionGlobalPaywallDialog(@NonNull String storyJson) {
    return new ActionGlobalPaywallDialog(storyJson);
  }

  /**
   * code is optional and nullable, so a direction created without it sends code=null in its
   * Bundle.
   */
  public static ActionGlobalRedeemVoucher actionGlobalRedeemVoucher() {
    return new ActionGlobalRedeemVoucher();
  }

  /**
   * Creates a direction with nothing stored. sourceScreen is non-null but optional, so it is
   * validated only when setSourceScreen is called; otherwise it is sent as an empty string.
   */
  public static ActionGlobalContentGroup actionGlobalContentGroup() {
    return new ActionGlobalContentGroup();
  }

  /**
   * Both gallery arguments come from nullable setters, so the direction returned here, if left
   * unchanged, sends imageJson=null and storyJson=null.
   */
  public static ActionGlobalImageGalleryFragment actionGlobalImageGalleryFragment() {
    return new ActionGlobalImageGalleryFragment();
  }

  public static NavDirections actionGlobalWebLogin() {
    return new ActionOnlyNavDirections(R.id.action_global_web_login);
  }

  /**
   * Every dynamic-timeline argument has a fallback, so none is taken here. The analytics screen
   * and filter groups still reject null when they are supplied through their setters.
   */
  public static ActionGlobalDynamicTimeline actionGlobalDynamicTimeline() {
    return new ActionGlobalDynamicTimeline();
  }

  /**
   * Both strings are required, and the constructor checks them in parameter order. A call with two
   * nulls therefore reports targetUri, not source, in the exception message.
   */
  public static ActionGlobalWebContent actionGlobalWebContent(@NonNull String targetUri,
      @NonNull String source) {
    return new ActionGlobalWebContent(targetUri, source);
  }

  public static NavDirections actionGlobalConsentWall() {
    return new ActionOnlyNavDirections(R.id.action_global_consent_wall);
  }

  public static NavDirections actionGlobalAudioPlayer() {
    return new ActionOnlyNavDirections(R.id.action_global_audio_player);
  }

  /**
   * group is required. filter, params and is_root are chained setters whose fallbacks are null,
   * the string "{}" and false.
   */
  public static ActionGlobalStorefrontGroup actionGlobalStorefrontGroup(
      @NonNull String group) {
    return new ActionGlobalStorefrontGroup(group);
  }

  /**
   * payload is the only argument of the audio-actions direction, and a null value is rejected by
   * the constructor.
   */
  public static ActionGlobalAudioActions actionGlobalAudioActions(@NonNull String payload) {
    return new ActionGlobalAudioActions(payload);
  }

  /**
   * name is required and rejected when null. is_root can be chained afterwards and defaults to
   * false in the Bundle.
   */
  public static ActionGlobalSettingsFragment actionGlobalSettingsFragment(@NonNull String name) {
    return new ActionGlobalSettingsFragment(name);
  }

  public static NavDirections actionGlobalAnalyticsConsent() {
    return new ActionOnlyNavDirections(R.id.action_global_analytics_consent);
  }

  /**
   * Nothing is required here. group, although non-null when set, falls back to "UNKNOWN";
   * sub_group falls back to null and is_root to false.
   */
  public static ActionGlobalSavedTimeline actionGlobalSavedTimeline() {
    return new ActionGlobalSavedTimeline();
  }

  /**
   * The only factory that takes a boolean. isScrollable has no fallback in the web-view Bundle, so
   * it must be supplied here, while only name and url can fail the null check.
   */
  public static ActionGlobalWebView actionGlobalWebView(@NonNull String name, @NonNull String url,
      boolean isScrollable) {
    return new ActionGlobalWebView(name, url, isScrollable);
  }

  public static NavDirections actionGlobalSubscribe() {
    return new ActionOnlyNavDirections(R.id.action_global_subscribe);
  }

  /**
   * Timeline-set direction holding a required set name and two optional onboarding flags. Flags
   * never set are sent as false, but the map records which flags were given explicitly.
   */
  public static class ActionGlobalTimelineSet implements NavDirections {
    /**
     * Holds only the values actually supplied, keyed by the Bundle key. Whether a key is present
     * is what separates an explicit value from a fallback, and equals depends on that difference.
     * Being raw, the map stores Objects, hence the cast in each getter and the unchecked warnings
     * being suppressed.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalTimelineSet(@NonNull String set) {
      // @NonNull is not enforced at run time. This explicit check is what turns a null argument
      // into IllegalArgumentException before anything is stored, so no instance with a null set
      // can be built.
      if (set == null) {
        throw new IllegalArgumentException("Argument \"set\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("set", set);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineSet setSet(@NonNull String set) {
      // Same guard as the constructor, which keeps the rule that the stored set is never null. A
      // valid call replaces the earlier value under the same key and returns this direction so
      // further setters can be chained.
      if (set == null) {
        throw new IllegalArgumentException("Argument \"set\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("set", set);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineSet setIsOnboarding(boolean isOnboarding) {
      // false is autoboxed and stored just like true. Calling setIsOnboarding(false) yields the
      // same Bundle as not calling it at all, yet equals treats the two directions as different
      // because only one map holds the key.
      this.arguments.put("isOnboarding", isOnboarding);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineSet setIsLastOnboarding(boolean isLastOnboarding) {
      this.arguments.put("isLastOnboarding", isLastOnboarding);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a fresh Bundle on each call, filled from the map. The Bundle it returns can be
      // changed without touching this direction, and a later setter call shows up only in Bundles
      // built after it.
      Bundle __outBundle = new Bundle();
      // No else branch: the constructor stored set and setSet cannot remove it, so set is present
      // in every Bundle built here.
      if (this.arguments.containsKey("set")) {
        String set = (String) this.arguments.get("set");
        __outBundle.putString("set", set);
      }
      if (this.arguments.containsKey("isOnboarding")) {
        boolean isOnboarding = (boolean) this.arguments.get("isOnboarding");
        __outBundle.putBoolean("isOnboarding", isOnboarding);
      } else {
        // A missing flag is written as false so the receiver always finds both keys. For example,
        // with only setIsOnboarding(true) chained, the Bundle holds isOnboarding=true and
        // isLastOnboarding=false.
        __outBundle.putBoolean("isOnboarding", false);
      }
      if (this.arguments.containsKey("isLastOnboarding")) {
        boolean isLastOnboarding = (boolean) this.arguments.get("isLastOnboarding");
        __outBundle.putBoolean("isLastOnboarding", isLastOnboarding);
      } else {
        __outBundle.putBoolean("isLastOnboarding", false);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Returns the same constant for every instance of this class. equals and hashCode both
      // include it.
      return R.id.action_global_timeline_set;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSet() {
      return (String) this.arguments.get("set");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsOnboarding() {
      // Reads the map, not the Bundle fallback, so call it after setIsOnboarding. For a missing
      // key the lookup gives null, and casting that null to boolean throws NullPointerException.
      return (boolean) this.arguments.get("isOnboarding");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsLastOnboarding() {
      return (boolean) this.arguments.get("isLastOnboarding");
    }

    @Override
    public boolean equals(Object object) {
      // Identity short-cut first. getClass rather than instanceof then limits matches to this
      // exact class.
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalTimelineSet that = (ActionGlobalTimelineSet) object;
      // Each field is compared in two steps, presence and then value, and the first difference
      // returns false.
      if (arguments.containsKey("set") != that.arguments.containsKey("set")) {
        return false;
      }
      if (getSet() != null ? !getSet().equals(that.getSet()) : that.getSet() != null) {
        return false;
      }
      if (arguments.containsKey("isOnboarding") != that.arguments.containsKey("isOnboarding")) {
        return false;
      }
      // The flag value is compared only when this map holds it. The presence check just above has
      // already made both sides agree, so both flags are unboxed or neither is.
      if (arguments.containsKey("isOnboarding") && getIsOnboarding() != that.getIsOnboarding()) {
        return false;
      }
      if (arguments.containsKey("isLastOnboarding") != that.arguments.containsKey("isLastOnboarding")) {
        return false;
      }
      if (arguments.containsKey("isLastOnboarding") && getIsLastOnboarding() != that.getIsLastOnboarding()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A 31-multiplier fold in the same field order as equals, using int arithmetic that wraps on
      // overflow. Example: set "a" (hash 97) with both flags true gives 31+97=128, then
      // 31*128+1=3969, then 31*3969+1=123040, and finally 31*123040 plus the action id.
      result = 31 * result + (getSet() != null ? getSet().hashCode() : 0);
      result = 31 * result + (getIsOnboarding() ? 1 : 0);
      result = 31 * result + (getIsLastOnboarding() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the fields under their Java names with the getters' values, for example
      // ActionGlobalTimelineSet(actionId=N){set=a, isOnboarding=true, isLastOnboarding=false}.
      return "ActionGlobalTimelineSet(actionId=" + getActionId() + "){"
          + "set=" + getSet()
          + ", isOnboarding=" + getIsOnboarding()
          + ", isLastOnboarding=" + getIsLastOnboarding()
          + "}";
    }
  }

  /**
   * Onboarding direction with a single optional flag. The flag is kept under the snake_case key
   * slide_in, while its setter and getter use the camelCase name.
   */
  public static class ActionGlobalOnboarding implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalOnboarding() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalOnboarding setSlideIn(boolean slideIn) {
      // This key string must match the one read by getArguments, getSlideIn and equals. If only
      // one copy were changed, the value would still be stored but ignored, and the Bundle would
      // fall back to false.
      this.arguments.put("slide_in", slideIn);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("slide_in")) {
        boolean slideIn = (boolean) this.arguments.get("slide_in");
        __outBundle.putBoolean("slide_in", slideIn);
      } else {
        // Written even when the flag is unset, so the receiver always finds slide_in.
        __outBundle.putBoolean("slide_in", false);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Returns a constant that is identical for each onboarding direction. It is the last field
      // equals compares and the last term hashCode adds.
      return R.id.action_global_onboarding;
    }

    @SuppressWarnings("unchecked")
    public boolean getSlideIn() {
      return (boolean) this.arguments.get("slide_in");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalOnboarding that = (ActionGlobalOnboarding) object;
      // Presence is compared first. A direction built with setSlideIn(false) and one with no
      // setSlideIn call have identical Bundles but still differ here.
      if (arguments.containsKey("slide_in") != that.arguments.containsKey("slide_in")) {
        return false;
      }
      if (getSlideIn() != that.getSlideIn()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example with setSlideIn(true): 31*1+1=32, then 31*32 plus the action id, that is 992 plus
      // the id, wrapping if the sum passes the int range.
      result = 31 * result + (getSlideIn() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Labels the flag with the camelCase name slideIn, even though its map and Bundle key is
      // slide_in.
      return "ActionGlobalOnboarding(actionId=" + getActionId() + "){"
          + "slideIn=" + getSlideIn()
          + "}";
    }
  }

  /**
   * Paywall dialog direction: a required story JSON string and two nullable group names that fall
   * back to null.
   */
  public static class ActionGlobalPaywallDialog implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalPaywallDialog(@NonNull String storyJson) {
      // Rejects null before storing, so every paywall direction holds a storyJson entry from the
      // moment it exists.
      if (storyJson == null) {
        throw new IllegalArgumentException("Argument \"storyJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("storyJson", storyJson);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalPaywallDialog setStoryJson(@NonNull String storyJson) {
      // Guards the invariant set up by the constructor that storyJson is never null. A valid call
      // simply replaces the earlier string.
      if (storyJson == null) {
        throw new IllegalArgumentException("Argument \"storyJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("storyJson", storyJson);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalPaywallDialog setTabGroup(@Nullable String tabGroup) {
      // Accepts null and stores it, so the key then exists. getArguments sends null either way,
      // but equals can tell a stored null from an absent key.
      this.arguments.put("tabGroup", tabGroup);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalPaywallDialog setFilterGroup(@Nullable String filterGroup) {
      this.arguments.put("filterGroup", filterGroup);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // This branch always runs after construction, which is why this key alone has no fallback.
      if (this.arguments.containsKey("storyJson")) {
        String storyJson = (String) this.arguments.get("storyJson");
        __outBundle.putString("storyJson", storyJson);
      }
      if (this.arguments.containsKey("tabGroup")) {
        String tabGroup = (String) this.arguments.get("tabGroup");
        __outBundle.putString("tabGroup", tabGroup);
      } else {
        // The explicit null keeps tabGroup present in the Bundle as a key with no value, rather
        // than leaving it out.
        __outBundle.putString("tabGroup", null);
      }
      if (this.arguments.containsKey("filterGroup")) {
        String filterGroup = (String) this.arguments.get("filterGroup");
        __outBundle.putString("filterGroup", filterGroup);
      } else {
        __outBundle.putString("filterGroup", null);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_global_paywall_dialog;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getStoryJson() {
      return (String) this.arguments.get("storyJson");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getTabGroup() {
      // Returns null both when null was stored and when setTabGroup was never called. Only the
      // map's key set tells the two cases apart, and only equals looks at it.
      return (String) this.arguments.get("tabGroup");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFilterGroup() {
      return (String) this.arguments.get("filterGroup");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalPaywallDialog that = (ActionGlobalPaywallDialog) object;
      if (arguments.containsKey("storyJson") != that.arguments.containsKey("storyJson")) {
        return false;
      }
      // Null-safe comparison: the strings match when both are null or when String.equals holds
      // between them.
      if (getStoryJson() != null ? !getStoryJson().equals(that.getStoryJson()) : that.getStoryJson() != null) {
        return false;
      }
      if (arguments.containsKey("tabGroup") != that.arguments.containsKey("tabGroup")) {
        return false;
      }
      if (getTabGroup() != null ? !getTabGroup().equals(that.getTabGroup()) : that.getTabGroup() != null) {
        return false;
      }
      if (arguments.containsKey("filterGroup") != that.arguments.containsKey("filterGroup")) {
        return false;
      }
      if (getFilterGroup() != null ? !getFilterGroup().equals(that.getFilterGroup()) : that.getFilterGroup() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // A null string adds 0. Example: storyJson "a" with no groups gives 31+97=128, then
      // 31*128=3968, then 31*3968=123008, then 31*123008 plus the action id.
      result = 31 * result + (getStoryJson() != null ? getStoryJson().hashCode() : 0);
      result = 31 * result + (getTabGroup() != null ? getTabGroup().hashCode() : 0);
      result = 31 * result + (getFilterGroup() != null ? getFilterGroup().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalPaywallDialog(actionId=" + getActionId() + "){"
          + "storyJson=" + getStoryJson()
          + ", tabGroup=" + getTabGroup()
          + ", filterGroup=" + getFilterGroup()
          + "}";
    }
  }

  /**
   * Voucher-redemption direction with one optional, nullable code and no required argument.
   */
  public static class ActionGlobalRedeemVoucher implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalRedeemVoucher() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalRedeemVoucher setCode(@Nullable String code) {
      // Stores null as a real entry. That differs from never calling this setter, even though both
      // cases give code=null in the Bundle.
      this.arguments.put("code", code);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("code")) {
        String code = (String) this.arguments.get("code");
        __outBundle.putString("code", code);
      } else {
        __outBundle.putString("code", null);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id, shared by all voucher directions and folded into equals and hashCode.
      return R.id.action_global_redeem_voucher;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getCode() {
      return (String) this.arguments.get("code");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalRedeemVoucher that = (ActionGlobalRedeemVoucher) object;
      // Example: setCode(null) and no setCode call give identical Bundles, but containsKey differs
      // between the two maps, so equals returns false for them.
      if (arguments.containsKey("code") != that.arguments.containsKey("code")) {
        return false;
      }
      if (getCode() != null ? !getCode().equals(that.getCode()) : that.getCode() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example with code "a": 31+97=128, then 31*128 plus the action id. A null code would give
      // 31 in the first step instead.
      result = 31 * result + (getCode() != null ? getCode().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalRedeemVoucher(actionId=" + getActionId() + "){"
          + "code=" + getCode()
          + "}";
    }
  }

  /**
   * Content-group direction with five optional strings and one flag. Each of them has a fallback,
   * so the constructor takes nothing.
   */
  public static class ActionGlobalContentGroup implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalContentGroup() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalContentGroup setJson(@Nullable String json) {
      // Null is allowed here. As with the other nullable setters, storing it leaves the key
      // present with a null value.
      this.arguments.put("json", json);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalContentGroup setSourceScreen(@NonNull String sourceScreen) {
      // The only null check in this class. sourceScreen is non-null but is not a constructor
      // argument, so this setter is its sole guard.
      if (sourceScreen == null) {
        throw new IllegalArgumentException("Argument \"sourceScreen\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sourceScreen", sourceScreen);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalContentGroup setUrl(@Nullable String url) {
      this.arguments.put("url", url);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalContentGroup setFeedId(@Nullable String feedId) {
      this.arguments.put("feedId", feedId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalContentGroup setFeedReference(@Nullable String feedReference) {
      this.arguments.put("feedReference", feedReference);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalContentGroup setRetainCarouselState(boolean retainCarouselState) {
      // Stored autoboxed under retainCarouselState. getArguments reads it back and sends false
      // when the setter was never called.
      this.arguments.put("retainCarouselState", retainCarouselState);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("json")) {
        String json = (String) this.arguments.get("json");
        __outBundle.putString("json", json);
      } else {
        __outBundle.putString("json", null);
      }
      if (this.arguments.containsKey("sourceScreen")) {
        String sourceScreen = (String) this.arguments.get("sourceScreen");
        __outBundle.putString("sourceScreen", sourceScreen);
      } else {
        // Falls back to an empty string rather than null. Together with the setter's check, this
        // means the sourceScreen key never holds null in the Bundle.
        __outBundle.putString("sourceScreen", "");
      }
      if (this.arguments.containsKey("url")) {
        String url = (String) this.arguments.get("url");
        __outBundle.putString("url", url);
      } else {
        __outBundle.putString("url", null);
      }
      if (this.arguments.containsKey("feedId")) {
        String feedId = (String) this.arguments.get("feedId");
        __outBundle.putString("feedId", feedId);
      } else {
        __outBundle.putString("feedId", null);
      }
      if (this.arguments.containsKey("feedReference")) {
        String feedReference = (String) this.arguments.get("feedReference");
        __outBundle.putString("feedReference", feedReference);
      } else {
        __outBundle.putString("feedReference", null);
      }
      if (this.arguments.containsKey("retainCarouselState")) {
        // The setter is the only writer of this key and stores an autoboxed boolean, so this cast
        // unboxes a Boolean.
        boolean retainCarouselState = (boolean) this.arguments.get("retainCarouselState");
        __outBundle.putBoolean("retainCarouselState", retainCarouselState);
      } else {
        __outBundle.putBoolean("retainCarouselState", false);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id, the same for every content-group direction.
      return R.id.action_global_content_group;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getJson() {
      return (String) this.arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSourceScreen() {
      return (String) this.arguments.get("sourceScreen");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getUrl() {
      return (String) this.arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFeedId() {
      return (String) this.arguments.get("feedId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFeedReference() {
      return (String) this.arguments.get("feedReference");
    }

    @SuppressWarnings("unchecked")
    public boolean getRetainCarouselState() {
      return (boolean) this.arguments.get("retainCarouselState");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalContentGroup that = (ActionGlobalContentGroup) object;
      // Compares the six fields in declaration order, each by presence and then by value, and ends
      // with the action id. Two directions built by the same setter calls with equal values
      // compare equal.
      if (arguments.containsKey("json") != that.arguments.containsKey("json")) {
        return false;
      }
      if (getJson() != null ? !getJson().equals(that.getJson()) : that.getJson() != null) {
        return false;
      }
      if (arguments.containsKey("sourceScreen") != that.arguments.containsKey("sourceScreen")) {
        return false;
      }
      if (getSourceScreen() != null ? !getSourceScreen().equals(that.getSourceScreen()) : that.getSourceScreen() != null) {
        return false;
      }
      if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
        return false;
      }
      if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
        return false;
      }
      if (arguments.containsKey("feedId") != that.arguments.containsKey("feedId")) {
        return false;
      }
      if (getFeedId() != null ? !getFeedId().equals(that.getFeedId()) : that.getFeedId() != null) {
        return false;
      }
      if (arguments.containsKey("feedReference") != that.arguments.containsKey("feedReference")) {
        return false;
      }
      if (getFeedReference() != null ? !getFeedReference().equals(that.getFeedReference()) : that.getFeedReference() != null) {
        return false;
      }
      if (arguments.containsKey("retainCarouselState") != that.arguments.containsKey("retainCarouselState")) {
        return false;
      }
      if (getRetainCarouselState() != that.getRetainCarouselState()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Six value terms followed by the action id, each step multiplying the running result by 31.
      // A null string or a false flag contributes 0.
      result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
      result = 31 * result + (getSourceScreen() != null ? getSourceScreen().hashCode() : 0);
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getFeedId() != null ? getFeedId().hashCode() : 0);
      result = 31 * result + (getFeedReference() != null ? getFeedReference().hashCode() : 0);
      result = 31 * result + (getRetainCarouselState() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists every field in camelCase, and nulls print as the text null.
      return "ActionGlobalContentGroup(actionId=" + getActionId() + "){"
          + "json=" + getJson()
          + ", sourceScreen=" + getSourceScreen()
          + ", url=" + getUrl()
          + ", feedId=" + getFeedId()
          + ", feedReference=" + getFeedReference()
          + ", retainCarouselState=" + getRetainCarouselState()
          + "}";
    }
  }

  /**
   * Image-gallery direction with two optional, nullable JSON strings and no required argument.
   */
  public static class ActionGlobalImageGalleryFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalImageGalleryFragment() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalImageGalleryFragment setImageJson(@Nullable String imageJson) {
      this.arguments.put("imageJson", imageJson);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalImageGalleryFragment setStoryJson(@Nullable String storyJson) {
      // Shares the key storyJson with the paywall direction, but here null is allowed and nothing
      // sets the key at construction.
      this.arguments.put("storyJson", storyJson);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("imageJson")) {
        String imageJson = (String) this.arguments.get("imageJson");
        __outBundle.putString("imageJson", imageJson);
      } else {
        // Both gallery keys are always present in the Bundle, holding null when unset.
        __outBundle.putString("imageJson", null);
      }
      if (this.arguments.containsKey("storyJson")) {
        String storyJson = (String) this.arguments.get("storyJson");
        __outBundle.putString("storyJson", storyJson);
      } else {
        __outBundle.putString("storyJson", null);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id, identical for all gallery directions.
      return R.id.action_global_image_gallery_fragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getImageJson() {
      return (String) this.arguments.get("imageJson");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getStoryJson() {
      return (String) this.arguments.get("storyJson");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalImageGalleryFragment that = (ActionGlobalImageGalleryFragment) object;
      if (arguments.containsKey("imageJson") != that.arguments.containsKey("imageJson")) {
        return false;
      }
      // Null-safe match on imageJson. Two directions that both stored null, or that both never set
      // it, pass this step.
      if (getImageJson() != null ? !getImageJson().equals(that.getImageJson()) : that.getImageJson() != null) {
        return false;
      }
      if (arguments.containsKey("storyJson") != that.arguments.containsKey("storyJson")) {
        return false;
      }
      if (getStoryJson() != null ? !getStoryJson().equals(that.getStoryJson()) : that.getStoryJson() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example with imageJson "a" and storyJson unset: 31+97=128, then 31*128+0=3968, then
      // 31*3968 plus the action id.
      result = 31 * result + (getImageJson() != null ? getImageJson().hashCode() : 0);
      result = 31 * result + (getStoryJson() != null ? getStoryJson().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalImageGalleryFragment(actionId=" + getActionId() + "){"
          + "imageJson=" + getImageJson()
          + ", storyJson=" + getStoryJson()
          + "}";
    }
  }

  /**
   * Dynamic-timeline direction whose map and Bundle keys are snake_case (feed_id, dynamic_feed,
   * story_anchor_id and so on), while the Java setters and getters use camelCase names.
   */
  public static class ActionGlobalDynamicTimeline implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalDynamicTimeline() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDynamicTimeline setFeedId(@Nullable String feedId) {
      // Stored under feed_id, whereas ActionGlobalContentGroup.setFeedId uses feedId. A receiver
      // must read the key used by whichever direction built the Bundle.
      this.arguments.put("feed_id", feedId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDynamicTimeline setDynamicFeed(@Nullable String dynamicFeed) {
      this.arguments.put("dynamic_feed", dynamicFeed);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDynamicTimeline setStoryAnchorId(@Nullable String storyAnchorId) {
      this.arguments.put("story_anchor_id", storyAnchorId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDynamicTimeline setAnalyticsScreenGroup(
        @NonNull String analyticsScreenGroup) {
      // The screen and filter groups reject null, while the tab group between them accepts it.
      if (analyticsScreenGroup == null) {
        throw new IllegalArgumentException("Argument \"analytics_screen_group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("analytics_screen_group", analyticsScreenGroup);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDynamicTimeline setAnalyticsTabGroup(@Nullable String analyticsTabGroup) {
      this.arguments.put("analytics_tab_group", analyticsTabGroup);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDynamicTimeline setAnalyticsFilterGroup(
        @NonNull String analyticsFilterGroup) {
      if (analyticsFilterGroup == null) {
        throw new IllegalArgumentException("Argument \"analytics_filter_group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("analytics_filter_group", analyticsFilterGroup);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalDynamicTimeline setRetainCarouselState(boolean retainCarouselState) {
      // Stored under retain_carousel_state. The content-group direction uses the camelCase key
      // retainCarouselState for a flag of the same Java name.
      this.arguments.put("retain_carousel_state", retainCarouselState);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("feed_id")) {
        String feedId = (String) this.arguments.get("feed_id");
        __outBundle.putString("feed_id", feedId);
      } else {
        __outBundle.putString("feed_id", null);
      }
      if (this.arguments.containsKey("dynamic_feed")) {
        String dynamicFeed = (String) this.arguments.get("dynamic_feed");
        __outBundle.putString("dynamic_feed", dynamicFeed);
      } else {
        __outBundle.putString("dynamic_feed", null);
      }
      if (this.arguments.containsKey("story_anchor_id")) {
        String storyAnchorId = (String) this.arguments.get("story_anchor_id");
        __outBundle.putString("story_anchor_id", storyAnchorId);
      } else {
        __outBundle.putString("story_anchor_id", null);
      }
      if (this.arguments.containsKey("analytics_screen_group")) {
        String analyticsScreenGroup = (String) this.arguments.get("analytics_screen_group");
        __outBundle.putString("analytics_screen_group", analyticsScreenGroup);
      } else {
        // An unset screen group or filter group becomes an empty string, while an unset tab group
        // becomes null. For example, with only setAnalyticsTabGroup("x") chained, the Bundle holds
        // screen "", tab "x", filter "" and retain_carousel_state=false.
        __outBundle.putString("analytics_screen_group", "");
      }
      if (this.arguments.containsKey("analytics_tab_group")) {
        String analyticsTabGroup = (String) this.arguments.get("analytics_tab_group");
        __outBundle.putString("analytics_tab_group", analyticsTabGroup);
      } else {
        __outBundle.putString("analytics_tab_group", null);
      }
      if (this.arguments.containsKey("analytics_filter_group")) {
        String analyticsFilterGroup = (String) this.arguments.get("analytics_filter_group");
        __outBundle.putString("analytics_filter_group", analyticsFilterGroup);
      } else {
        __outBundle.putString("analytics_filter_group", "");
      }
      if (this.arguments.containsKey("retain_carousel_state")) {
        boolean retainCarouselState = (boolean) this.arguments.get("retain_carousel_state");
        __outBundle.putBoolean("retain_carousel_state", retainCarouselState);
      } else {
        __outBundle.putBoolean("retain_carousel_state", false);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id for every dynamic-timeline direction, included in equals and hashCode.
      return R.id.action_global_dynamic_timeline;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFeedId() {
      return (String) this.arguments.get("feed_id");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getDynamicFeed() {
      return (String) this.arguments.get("dynamic_feed");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getStoryAnchorId() {
      return (String) this.arguments.get("story_anchor_id");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getAnalyticsScreenGroup() {
      return (String) this.arguments.get("analytics_screen_group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAnalyticsTabGroup() {
      return (String) this.arguments.get("analytics_tab_group");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getAnalyticsFilterGroup() {
      return (String) this.arguments.get("analytics_filter_group");
    }

    @SuppressWarnings("unchecked")
    public boolean getRetainCarouselState() {
      return (boolean) this.arguments.get("retain_carousel_state");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalDynamicTimeline that = (ActionGlobalDynamicTimeline) object;
      // Seven fields are compared, each by presence before value, and then the action id. The
      // snake_case keys used here must stay in step with the setters.
      if (arguments.containsKey("feed_id") != that.arguments.containsKey("feed_id")) {
        return false;
      }
      if (getFeedId() != null ? !getFeedId().equals(that.getFeedId()) : that.getFeedId() != null) {
        return false;
      }
      if (arguments.containsKey("dynamic_feed") != that.arguments.containsKey("dynamic_feed")) {
        return false;
      }
      if (getDynamicFeed() != null ? !getDynamicFeed().equals(that.getDynamicFeed()) : that.getDynamicFeed() != null) {
        return false;
      }
      if (arguments.containsKey("story_anchor_id") != that.arguments.containsKey("story_anchor_id")) {
        return false;
      }
      if (getStoryAnchorId() != null ? !getStoryAnchorId().equals(that.getStoryAnchorId()) : that.getStoryAnchorId() != null) {
        return false;
      }
      if (arguments.containsKey("analytics_screen_group") != that.arguments.containsKey("analytics_screen_group")) {
        return false;
      }
      if (getAnalyticsScreenGroup() != null ? !getAnalyticsScreenGroup().equals(that.getAnalyticsScreenGroup()) : that.getAnalyticsScreenGroup() != null) {
        return false;
      }
      if (arguments.containsKey("analytics_tab_group") != that.arguments.containsKey("analytics_tab_group")) {
        return false;
      }
      if (getAnalyticsTabGroup() != null ? !getAnalyticsTabGroup().equals(that.getAnalyticsTabGroup()) : that.getAnalyticsTabGroup() != null) {
        return false;
      }
      if (arguments.containsKey("analytics_filter_group") != that.arguments.containsKey("analytics_filter_group")) {
        return false;
      }
      if (getAnalyticsFilterGroup() != null ? !getAnalyticsFilterGroup().equals(that.getAnalyticsFilterGroup()) : that.getAnalyticsFilterGroup() != null) {
        return false;
      }
      if (arguments.containsKey("retain_carousel_state") != that.arguments.containsKey("retain_carousel_state")) {
        return false;
      }
      if (getRetainCarouselState() != that.getRetainCarouselState()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Terms follow equals order: six strings, where a null adds 0, then the carousel flag as 1
      // or 0, then the action id.
      result = 31 * result + (getFeedId() != null ? getFeedId().hashCode() : 0);
      result = 31 * result + (getDynamicFeed() != null ? getDynamicFeed().hashCode() : 0);
      result = 31 * result + (getStoryAnchorId() != null ? getStoryAnchorId().hashCode() : 0);
      result = 31 * result + (getAnalyticsScreenGroup() != null ? getAnalyticsScreenGroup().hashCode() : 0);
      result = 31 * result + (getAnalyticsTabGroup() != null ? getAnalyticsTabGroup().hashCode() : 0);
      result = 31 * result + (getAnalyticsFilterGroup() != null ? getAnalyticsFilterGroup().hashCode() : 0);
      result = 31 * result + (getRetainCarouselState() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Labels use camelCase names such as feedId, even though the keys are snake_case.
      return "ActionGlobalDynamicTimeline(actionId=" + getActionId() + "){"
          + "feedId=" + getFeedId()
          + ", dynamicFeed=" + getDynamicFeed()
          + ", storyAnchorId=" + getStoryAnchorId()
          + ", analyticsScreenGroup=" + getAnalyticsScreenGroup()
          + ", analyticsTabGroup=" + getAnalyticsTabGroup()
          + ", analyticsFilterGroup=" + getAnalyticsFilterGroup()
          + ", retainCarouselState=" + getRetainCarouselState()
          + "}";
    }
  }

  /**
   * Web-content direction: targetUri and source are required, and a title, toolbar font, three int
   * colours, an analytics screen name and an unmanaged flag are optional.
   */
  public static class ActionGlobalWebContent implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalWebContent(@NonNull String targetUri, @NonNull String source) {
      if (targetUri == null) {
        throw new IllegalArgumentException("Argument \"targetUri\" is marked as non-null but was passed a null value.");
      }
      // targetUri is stored before source is checked. If source is null, the throw abandons the
      // object, so no direction holding only targetUri is ever returned.
      this.arguments.put("targetUri", targetUri);
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("source", source);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebContent setTargetUri(@NonNull String targetUri) {
      if (targetUri == null) {
        throw new IllegalArgumentException("Argument \"targetUri\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("targetUri", targetUri);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebContent setTitle(@Nullable String title) {
      this.arguments.put("title", title);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebContent setToolbarFont(@Nullable String toolbarFont) {
      this.arguments.put("toolbarFont", toolbarFont);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebContent setToolbarTintColour(int toolbarTintColour) {
      // Colours are plain ints autoboxed to Integer. Any int, including 0 or a negative value, is
      // stored exactly as given.
      this.arguments.put("toolbarTintColour", toolbarTintColour);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebContent setToolbarBackgroundColour(int toolbarBackgroundColour) {
      this.arguments.put("toolbarBackgroundColour", toolbarBackgroundColour);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebContent setBackgroundColour(int backgroundColour) {
      this.arguments.put("backgroundColour", backgroundColour);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebContent setAnalyticsScreenName(@Nullable String analyticsScreenName) {
      this.arguments.put("analyticsScreenName", analyticsScreenName);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebContent setSource(@NonNull String source) {
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      // Replaces the source given at construction. The check above keeps the rule that source is
      // never null.
      this.arguments.put("source", source);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebContent setIsUnmanaged(boolean isUnmanaged) {
      this.arguments.put("is_unmanaged", isUnmanaged);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("targetUri")) {
        String targetUri = (String) this.arguments.get("targetUri");
        // No fallback: the constructor stored targetUri, and setTargetUri refuses null.
        __outBundle.putString("targetUri", targetUri);
      }
      if (this.arguments.containsKey("title")) {
        String title = (String) this.arguments.get("title");
        __outBundle.putString("title", title);
      } else {
        __outBundle.putString("title", null);
      }
      if (this.arguments.containsKey("toolbarFont")) {
        String toolbarFont = (String) this.arguments.get("toolbarFont");
        __outBundle.putString("toolbarFont", toolbarFont);
      } else {
        __outBundle.putString("toolbarFont", null);
      }
      if (this.arguments.containsKey("toolbarTintColour")) {
        int toolbarTintColour = (int) this.arguments.get("toolbarTintColour");
        __outBundle.putInt("toolbarTintColour", toolbarTintColour);
      } else {
        // Each unset colour is sent as the same fixed number 65793. The receiver therefore cannot
        // tell an unset colour from one explicitly set to that number.
        __outBundle.putInt("toolbarTintColour", 65793);
      }
      if (this.arguments.containsKey("toolbarBackgroundColour")) {
        int toolbarBackgroundColour = (int) this.arguments.get("toolbarBackgroundColour");
        __outBundle.putInt("toolbarBackgroundColour", toolbarBackgroundColour);
      } else {
        __outBundle.putInt("toolbarBackgroundColour", 65793);
      }
      if (this.arguments.containsKey("backgroundColour")) {
        int backgroundColour = (int) this.arguments.get("backgroundColour");
        __outBundle.putInt("backgroundColour", backgroundColour);
      } else {
        __outBundle.putInt("backgroundColour", 65793);
      }
      if (this.arguments.containsKey("analyticsScreenName")) {
        String analyticsScreenName = (String) this.arguments.get("analyticsScreenName");
        __outBundle.putString("analyticsScreenName", analyticsScreenName);
      } else {
        __outBundle.putString("analyticsScreenName", null);
      }
      if (this.arguments.containsKey("source")) {
        String source = (String) this.arguments.get("source");
        // Like targetUri, source has no else branch because the constructor always stored it.
        __outBundle.putString("source", source);
      }
      if (this.arguments.containsKey("is_unmanaged")) {
        boolean isUnmanaged = (boolean) this.arguments.get("is_unmanaged");
        __outBundle.putBoolean("is_unmanaged", isUnmanaged);
      } else {
        // is_unmanaged is the only snake_case key in this class; the other keys are camelCase.
        __outBundle.putBoolean("is_unmanaged", false);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id shared by all web-content directions.
      return R.id.action_global_web_content;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTargetUri() {
      return (String) this.arguments.get("targetUri");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getTitle() {
      return (String) this.arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getToolbarFont() {
      return (String) this.arguments.get("toolbarFont");
    }

    @SuppressWarnings("unchecked")
    public int getToolbarTintColour() {
      // The fixed colour fallback exists only in the Bundle. This getter reads the map, so call it
      // after setToolbarTintColour, or the null returned for the missing key fails to unbox.
      return (int) this.arguments.get("toolbarTintColour");
    }

    @SuppressWarnings("unchecked")
    public int getToolbarBackgroundColour() {
      return (int) this.arguments.get("toolbarBackgroundColour");
    }

    @SuppressWarnings("unchecked")
    public int getBackgroundColour() {
      return (int) this.arguments.get("backgroundColour");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAnalyticsScreenName() {
      return (String) this.arguments.get("analyticsScreenName");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSource() {
      return (String) this.arguments.get("source");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsUnmanaged() {
      return (boolean) this.arguments.get("is_unmanaged");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalWebContent that = (ActionGlobalWebContent) object;
      if (arguments.containsKey("targetUri") != that.arguments.containsKey("targetUri")) {
        return false;
      }
      if (getTargetUri() != null ? !getTargetUri().equals(that.getTargetUri()) : that.getTargetUri() != null) {
        return false;
      }
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
        return false;
      }
      if (arguments.containsKey("toolbarFont") != that.arguments.containsKey("toolbarFont")) {
        return false;
      }
      if (getToolbarFont() != null ? !getToolbarFont().equals(that.getToolbarFont()) : that.getToolbarFont() != null) {
        return false;
      }
      if (arguments.containsKey("toolbarTintColour") != that.arguments.containsKey("toolbarTintColour")) {
        return false;
      }
      // The getters return primitive ints, so != compares values, not Integer references.
      if (getToolbarTintColour() != that.getToolbarTintColour()) {
        return false;
      }
      if (arguments.containsKey("toolbarBackgroundColour") != that.arguments.containsKey("toolbarBackgroundColour")) {
        return false;
      }
      if (getToolbarBackgroundColour() != that.getToolbarBackgroundColour()) {
        return false;
      }
      if (arguments.containsKey("backgroundColour") != that.arguments.containsKey("backgroundColour")) {
        return false;
      }
      if (getBackgroundColour() != that.getBackgroundColour()) {
        return false;
      }
      if (arguments.containsKey("analyticsScreenName") != that.arguments.containsKey("analyticsScreenName")) {
        return false;
      }
      if (getAnalyticsScreenName() != null ? !getAnalyticsScreenName().equals(that.getAnalyticsScreenName()) : that.getAnalyticsScreenName() != null) {
        return false;
      }
      if (arguments.containsKey("source") != that.arguments.containsKey("source")) {
        return false;
      }
      if (getSource() != null ? !getSource().equals(that.getSource()) : that.getSource() != null) {
        return false;
      }
      if (arguments.containsKey("is_unmanaged") != that.arguments.containsKey("is_unmanaged")) {
        return false;
      }
      if (getIsUnmanaged() != that.getIsUnmanaged()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getTargetUri() != null ? getTargetUri().hashCode() : 0);
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + (getToolbarFont() != null ? getToolbarFont().hashCode() : 0);
      // Colour ints go into the hash as themselves. No null guard is written because the getters
      // return primitives.
      result = 31 * result + getToolbarTintColour();
      result = 31 * result + getToolbarBackgroundColour();
      result = 31 * result + getBackgroundColour();
      result = 31 * result + (getAnalyticsScreenName() != null ? getAnalyticsScreenName().hashCode() : 0);
      result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
      result = 31 * result + (getIsUnmanaged() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the colours as decimal ints and the unmanaged flag under its camelCase name.
      return "ActionGlobalWebContent(actionId=" + getActionId() + "){"
          + "targetUri=" + getTargetUri()
          + ", title=" + getTitle()
          + ", toolbarFont=" + getToolbarFont()
          + ", toolbarTintColour=" + getToolbarTintColour()
          + ", toolbarBackgroundColour=" + getToolbarBackgroundColour()
          + ", backgroundColour=" + getBackgroundColour()
          + ", analyticsScreenName=" + getAnalyticsScreenName()
          + ", source=" + getSource()
          + ", isUnmanaged=" + getIsUnmanaged()
          + "}";
    }
  }

  /**
   * Storefront-group direction: a required group, a nullable filter, a non-null params string with
   * a fallback, and an is_root flag.
   */
  public static class ActionGlobalStorefrontGroup implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalStorefrontGroup(@NonNull String group) {
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      // Rejects a null group before storing it, so the Bundle's group entry always carries a
      // string.
      this.arguments.put("group", group);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalStorefrontGroup setGroup(@NonNull String group) {
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalStorefrontGroup setFilter(@Nullable String filter) {
      this.arguments.put("filter", filter);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalStorefrontGroup setParams(@NonNull String params) {
      // params cannot be null once stored. Leaving it unset is the only way to get the fallback.
      if (params == null) {
        throw new IllegalArgumentException("Argument \"params\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("params", params);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalStorefrontGroup setIsRoot(boolean isRoot) {
      this.arguments.put("is_root", isRoot);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("group")) {
        String group = (String) this.arguments.get("group");
        __outBundle.putString("group", group);
      }
      if (this.arguments.containsKey("filter")) {
        String filter = (String) this.arguments.get("filter");
        __outBundle.putString("filter", filter);
      } else {
        __outBundle.putString("filter", null);
      }
      if (this.arguments.containsKey("params")) {
        String params = (String) this.arguments.get("params");
        __outBundle.putString("params", params);
      } else {
        // Unset params are sent as the two-character string "{}" rather than null. With the
        // setter's check, the params key never holds null in the Bundle.
        __outBundle.putString("params", "{}");
      }
      if (this.arguments.containsKey("is_root")) {
        boolean isRoot = (boolean) this.arguments.get("is_root");
        __outBundle.putBoolean("is_root", isRoot);
      } else {
        __outBundle.putBoolean("is_root", false);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id for all storefront directions.
      return R.id.action_global_storefront_group;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroup() {
      return (String) this.arguments.get("group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFilter() {
      return (String) this.arguments.get("filter");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getParams() {
      return (String) this.arguments.get("params");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRoot() {
      return (boolean) this.arguments.get("is_root");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalStorefrontGroup that = (ActionGlobalStorefrontGroup) object;
      if (arguments.containsKey("group") != that.arguments.containsKey("group")) {
        return false;
      }
      if (getGroup() != null ? !getGroup().equals(that.getGroup()) : that.getGroup() != null) {
        return false;
      }
      if (arguments.containsKey("filter") != that.arguments.containsKey("filter")) {
        return false;
      }
      if (getFilter() != null ? !getFilter().equals(that.getFilter()) : that.getFilter() != null) {
        return false;
      }
      if (arguments.containsKey("params") != that.arguments.containsKey("params")) {
        return false;
      }
      // A params value from a setter and the "{}" fallback differ here. A direction with
      // setParams("{}") is not equal to one without it, because presence is compared first.
      if (getParams() != null ? !getParams().equals(that.getParams()) : that.getParams() != null) {
        return false;
      }
      if (arguments.containsKey("is_root") != that.arguments.containsKey("is_root")) {
        return false;
      }
      if (getIsRoot() != that.getIsRoot()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: group "a", no filter or params, and setIsRoot(false): 31+97=128, then 3968, then
      // 123008, then 3813248, then 31*3813248 plus the action id.
      result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
      result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
      result = 31 * result + (getParams() != null ? getParams().hashCode() : 0);
      result = 31 * result + (getIsRoot() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalStorefrontGroup(actionId=" + getActionId() + "){"
          + "group=" + getGroup()
          + ", filter=" + getFilter()
          + ", params=" + getParams()
          + ", isRoot=" + getIsRoot()
          + "}";
    }
  }

  /**
   * Audio-actions direction carrying one required payload string. Its Bundle holds only that key.
   */
  public static class ActionGlobalAudioActions implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalAudioActions(@NonNull String payload) {
      if (payload == null) {
        throw new IllegalArgumentException("Argument \"payload\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("payload", payload);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalAudioActions setPayload(@NonNull String payload) {
      if (payload == null) {
        throw new IllegalArgumentException("Argument \"payload\" is marked as non-null but was passed a null value.");
      }
      // Replaces the payload. The check above keeps it non-null.
      this.arguments.put("payload", payload);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // Always present, since the constructor stored it, so the Bundle never lacks payload.
      if (this.arguments.containsKey("payload")) {
        String payload = (String) this.arguments.get("payload");
        __outBundle.putString("payload", payload);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id for every audio-actions direction.
      return R.id.action_global_audio_actions;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getPayload() {
      return (String) this.arguments.get("payload");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalAudioActions that = (ActionGlobalAudioActions) object;
      if (arguments.containsKey("payload") != that.arguments.containsKey("payload")) {
        return false;
      }
      if (getPayload() != null ? !getPayload().equals(that.getPayload()) : that.getPayload() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example with payload "a": 31+97=128, then 31*128 plus the action id, that is 3968 plus the
      // id.
      result = 31 * result + (getPayload() != null ? getPayload().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalAudioActions(actionId=" + getActionId() + "){"
          + "payload=" + getPayload()
          + "}";
    }
  }

  /**
   * Settings direction with a required name and an optional is_root flag.
   */
  public static class ActionGlobalSettingsFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalSettingsFragment(@NonNull String name) {
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalSettingsFragment setName(@NonNull String name) {
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalSettingsFragment setIsRoot(boolean isRoot) {
      // is_root is the key shared with the storefront, saved-timeline, timeline-group and web-view
      // directions, and each of them defaults it to false.
      this.arguments.put("is_root", isRoot);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // name has no fallback because the constructor always stored it.
      if (this.arguments.containsKey("name")) {
        String name = (String) this.arguments.get("name");
        __outBundle.putString("name", name);
      }
      if (this.arguments.containsKey("is_root")) {
        boolean isRoot = (boolean) this.arguments.get("is_root");
        __outBundle.putBoolean("is_root", isRoot);
      } else {
        __outBundle.putBoolean("is_root", false);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id for all settings directions.
      return R.id.action_global_settings_fragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getName() {
      return (String) this.arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRoot() {
      return (boolean) this.arguments.get("is_root");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalSettingsFragment that = (ActionGlobalSettingsFragment) object;
      if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
        return false;
      }
      if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
        return false;
      }
      if (arguments.containsKey("is_root") != that.arguments.containsKey("is_root")) {
        return false;
      }
      if (getIsRoot() != that.getIsRoot()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: name "a" with setIsRoot(true): 31+97=128, then 31*128+1=3969, then 31*3969 plus
      // the action id.
      result = 31 * result + (getName() != null ? getName().hashCode() : 0);
      result = 31 * result + (getIsRoot() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalSettingsFragment(actionId=" + getActionId() + "){"
          + "name=" + getName()
          + ", isRoot=" + getIsRoot()
          + "}";
    }
  }

  /**
   * Saved-timeline direction whose arguments are all optional: a non-null group with a fallback, a
   * nullable sub_group and an is_root flag.
   */
  public static class ActionGlobalSavedTimeline implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalSavedTimeline() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalSavedTimeline setGroup(@NonNull String group) {
      // group may be omitted but not set to null. Omitting it gives the fallback, while null gives
      // IllegalArgumentException.
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalSavedTimeline setSubGroup(@Nullable String subGroup) {
      this.arguments.put("sub_group", subGroup);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalSavedTimeline setIsRoot(boolean isRoot) {
      this.arguments.put("is_root", isRoot);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("group")) {
        String group = (String) this.arguments.get("group");
        __outBundle.putString("group", group);
      } else {
        // An unset group becomes "UNKNOWN" here, whereas the timeline-group direction sends an
        // empty string for the same key.
        __outBundle.putString("group", "UNKNOWN");
      }
      if (this.arguments.containsKey("sub_group")) {
        String subGroup = (String) this.arguments.get("sub_group");
        __outBundle.putString("sub_group", subGroup);
      } else {
        __outBundle.putString("sub_group", null);
      }
      if (this.arguments.containsKey("is_root")) {
        boolean isRoot = (boolean) this.arguments.get("is_root");
        __outBundle.putBoolean("is_root", isRoot);
      } else {
        __outBundle.putBoolean("is_root", false);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id for all saved-timeline directions.
      return R.id.action_global_saved_timeline;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroup() {
      return (String) this.arguments.get("group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getSubGroup() {
      return (String) this.arguments.get("sub_group");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRoot() {
      return (boolean) this.arguments.get("is_root");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalSavedTimeline that = (ActionGlobalSavedTimeline) object;
      if (arguments.containsKey("group") != that.arguments.containsKey("group")) {
        return false;
      }
      // A direction with setGroup("UNKNOWN") and one with no setGroup call send the same Bundle,
      // yet they compare unequal because presence is checked first.
      if (getGroup() != null ? !getGroup().equals(that.getGroup()) : that.getGroup() != null) {
        return false;
      }
      if (arguments.containsKey("sub_group") != that.arguments.containsKey("sub_group")) {
        return false;
      }
      if (getSubGroup() != null ? !getSubGroup().equals(that.getSubGroup()) : that.getSubGroup() != null) {
        return false;
      }
      if (arguments.containsKey("is_root") != that.arguments.containsKey("is_root")) {
        return false;
      }
      if (getIsRoot() != that.getIsRoot()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Terms: group, then sub_group (a null adds 0), then the is_root flag as 1 or 0, then the
      // action id.
      result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
      result = 31 * result + (getSubGroup() != null ? getSubGroup().hashCode() : 0);
      result = 31 * result + (getIsRoot() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGlobalSavedTimeline(actionId=" + getActionId() + "){"
          + "group=" + getGroup()
          + ", subGroup=" + getSubGroup()
          + ", isRoot=" + getIsRoot()
          + "}";
    }
  }

  /**
   * Timeline-group direction in which every argument is optional. It covers a non-null group, a
   * nullable taxonomy String array, selected feed and story ids, three analytics group names and
   * two flags, each with a Bundle fallback.
   */
  public static class ActionGlobalTimelineGroup implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalTimelineGroup() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineGroup setGroup(@NonNull String group) {
      // group is the only argument here that rejects null. All the strings and the array below
      // accept it.
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineGroup setTaxonomies(@Nullable String[] taxonomies) {
      // The array reference is stored, not a copy. Later writes to the caller's array therefore
      // show through getTaxonomies and in Bundles built afterwards.
      this.arguments.put("taxonomies", taxonomies);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineGroup setSelectedFeedId(@Nullable String selectedFeedId) {
      this.arguments.put("selected_feed_id", selectedFeedId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineGroup setSelectedStoryId(@Nullable String selectedStoryId) {
      this.arguments.put("selected_story_id", selectedStoryId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineGroup setAnalyticsScreenGroup(@Nullable String analyticsScreenGroup) {
      this.arguments.put("analytics_screen_group", analyticsScreenGroup);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineGroup setAnalyticsTabGroup(@Nullable String analyticsTabGroup) {
      this.arguments.put("analytics_tab_group", analyticsTabGroup);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineGroup setAnalyticsFilterGroup(@Nullable String analyticsFilterGroup) {
      this.arguments.put("analytics_filter_group", analyticsFilterGroup);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineGroup setRetainCarouselState(boolean retainCarouselState) {
      this.arguments.put("retain_carousel_state", retainCarouselState);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalTimelineGroup setIsRoot(boolean isRoot) {
      this.arguments.put("is_root", isRoot);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("group")) {
        String group = (String) this.arguments.get("group");
        __outBundle.putString("group", group);
      } else {
        // An unset group becomes an empty string, so the key never carries null, which matches the
        // setter's check.
        __outBundle.putString("group", "");
      }
      if (this.arguments.containsKey("taxonomies")) {
        String[] taxonomies = (String[]) this.arguments.get("taxonomies");
        __outBundle.putStringArray("taxonomies", taxonomies);
      } else {
        // putStringArray with null keeps the taxonomies key present while holding no array.
        __outBundle.putStringArray("taxonomies", null);
      }
      if (this.arguments.containsKey("selected_feed_id")) {
        String selectedFeedId = (String) this.arguments.get("selected_feed_id");
        __outBundle.putString("selected_feed_id", selectedFeedId);
      } else {
        __outBundle.putString("selected_feed_id", null);
      }
      if (this.arguments.containsKey("selected_story_id")) {
        String selectedStoryId = (String) this.arguments.get("selected_story_id");
        __outBundle.putString("selected_story_id", selectedStoryId);
      } else {
        __outBundle.putString("selected_story_id", null);
      }
      if (this.arguments.containsKey("analytics_screen_group")) {
        String analyticsScreenGroup = (String) this.arguments.get("analytics_screen_group");
        __outBundle.putString("analytics_screen_group", analyticsScreenGroup);
      } else {
        // Unlike the dynamic-timeline direction, all three analytics groups here fall back to null
        // and accept null from their setters.
        __outBundle.putString("analytics_screen_group", null);
      }
      if (this.arguments.containsKey("analytics_tab_group")) {
        String analyticsTabGroup = (String) this.arguments.get("analytics_tab_group");
        __outBundle.putString("analytics_tab_group", analyticsTabGroup);
      } else {
        __outBundle.putString("analytics_tab_group", null);
      }
      if (this.arguments.containsKey("analytics_filter_group")) {
        String analyticsFilterGroup = (String) this.arguments.get("analytics_filter_group");
        __outBundle.putString("analytics_filter_group", analyticsFilterGroup);
      } else {
        __outBundle.putString("analytics_filter_group", null);
      }
      if (this.arguments.containsKey("retain_carousel_state")) {
        boolean retainCarouselState = (boolean) this.arguments.get("retain_carousel_state");
        __outBundle.putBoolean("retain_carousel_state", retainCarouselState);
      } else {
        __outBundle.putBoolean("retain_carousel_state", false);
      }
      if (this.arguments.containsKey("is_root")) {
        boolean isRoot = (boolean) this.arguments.get("is_root");
        __outBundle.putBoolean("is_root", isRoot);
      } else {
        __outBundle.putBoolean("is_root", false);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id for every timeline-group direction.
      return R.id.action_global_timeline_group;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroup() {
      return (String) this.arguments.get("group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String[] getTaxonomies() {
      // Returns the stored array itself, so writes to it change this direction's later Bundles and
      // its toString output.
      return (String[]) this.arguments.get("taxonomies");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getSelectedFeedId() {
      return (String) this.arguments.get("selected_feed_id");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getSelectedStoryId() {
      return (String) this.arguments.get("selected_story_id");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAnalyticsScreenGroup() {
      return (String) this.arguments.get("analytics_screen_group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAnalyticsTabGroup() {
      return (String) this.arguments.get("analytics_tab_group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAnalyticsFilterGroup() {
      return (String) this.arguments.get("analytics_filter_group");
    }

    @SuppressWarnings("unchecked")
    public boolean getRetainCarouselState() {
      return (boolean) this.arguments.get("retain_carousel_state");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRoot() {
      return (boolean) this.arguments.get("is_root");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalTimelineGroup that = (ActionGlobalTimelineGroup) object;
      if (arguments.containsKey("group") != that.arguments.containsKey("group")) {
        return false;
      }
      if (getGroup() != null ? !getGroup().equals(that.getGroup()) : that.getGroup() != null) {
        return false;
      }
      if (arguments.containsKey("taxonomies") != that.arguments.containsKey("taxonomies")) {
        return false;
      }
      // Arrays inherit Object.equals, so taxonomies match only when both sides hold the same array
      // instance or both are null. Separate arrays with equal contents compare unequal.
      if (getTaxonomies() != null ? !getTaxonomies().equals(that.getTaxonomies()) : that.getTaxonomies() != null) {
        return false;
      }
      if (arguments.containsKey("selected_feed_id") != that.arguments.containsKey("selected_feed_id")) {
        return false;
      }
      if (getSelectedFeedId() != null ? !getSelectedFeedId().equals(that.getSelectedFeedId()) : that.getSelectedFeedId() != null) {
        return false;
      }
      if (arguments.containsKey("selected_story_id") != that.arguments.containsKey("selected_story_id")) {
        return false;
      }
      if (getSelectedStoryId() != null ? !getSelectedStoryId().equals(that.getSelectedStoryId()) : that.getSelectedStoryId() != null) {
        return false;
      }
      if (arguments.containsKey("analytics_screen_group") != that.arguments.containsKey("analytics_screen_group")) {
        return false;
      }
      if (getAnalyticsScreenGroup() != null ? !getAnalyticsScreenGroup().equals(that.getAnalyticsScreenGroup()) : that.getAnalyticsScreenGroup() != null) {
        return false;
      }
      if (arguments.containsKey("analytics_tab_group") != that.arguments.containsKey("analytics_tab_group")) {
        return false;
      }
      if (getAnalyticsTabGroup() != null ? !getAnalyticsTabGroup().equals(that.getAnalyticsTabGroup()) : that.getAnalyticsTabGroup() != null) {
        return false;
      }
      if (arguments.containsKey("analytics_filter_group") != that.arguments.containsKey("analytics_filter_group")) {
        return false;
      }
      if (getAnalyticsFilterGroup() != null ? !getAnalyticsFilterGroup().equals(that.getAnalyticsFilterGroup()) : that.getAnalyticsFilterGroup() != null) {
        return false;
      }
      if (arguments.containsKey("retain_carousel_state") != that.arguments.containsKey("retain_carousel_state")) {
        return false;
      }
      if (getRetainCarouselState() != that.getRetainCarouselState()) {
        return false;
      }
      if (arguments.containsKey("is_root") != that.arguments.containsKey("is_root")) {
        return false;
      }
      if (getIsRoot() != that.getIsRoot()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
      // Arrays.hashCode combines the elements in order and returns 0 for a null array, so no
      // explicit null guard is needed. Same-instance arrays, the only case equals accepts, always
      // hash alike.
      result = 31 * result + Arrays.hashCode(getTaxonomies());
      result = 31 * result + (getSelectedFeedId() != null ? getSelectedFeedId().hashCode() : 0);
      result = 31 * result + (getSelectedStoryId() != null ? getSelectedStoryId().hashCode() : 0);
      result = 31 * result + (getAnalyticsScreenGroup() != null ? getAnalyticsScreenGroup().hashCode() : 0);
      result = 31 * result + (getAnalyticsTabGroup() != null ? getAnalyticsTabGroup().hashCode() : 0);
      result = 31 * result + (getAnalyticsFilterGroup() != null ? getAnalyticsFilterGroup().hashCode() : 0);
      result = 31 * result + (getRetainCarouselState() ? 1 : 0);
      result = 31 * result + (getIsRoot() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Concatenating the taxonomies array prints its type and identity hash, not its elements.
      return "ActionGlobalTimelineGroup(actionId=" + getActionId() + "){"
          + "group=" + getGroup()
          + ", taxonomies=" + getTaxonomies()
          + ", selectedFeedId=" + getSelectedFeedId()
          + ", selectedStoryId=" + getSelectedStoryId()
          + ", analyticsScreenGroup=" + getAnalyticsScreenGroup()
          + ", analyticsTabGroup=" + getAnalyticsTabGroup()
          + ", analyticsFilterGroup=" + getAnalyticsFilterGroup()
          + ", retainCarouselState=" + getRetainCarouselState()
          + ", isRoot=" + getIsRoot()
          + "}";
    }
  }

  /**
   * Web-view direction: name, url and isScrollable are required constructor arguments, and is_root
   * and is_unmanaged are optional flags that default to false.
   */
  public static class ActionGlobalWebView implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalWebView(@NonNull String name, @NonNull String url, boolean isScrollable) {
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      // isScrollable needs no null check because it is a primitive. Storing it here guarantees the
      // key, so getIsScrollable and getArguments always find it.
      this.arguments.put("isScrollable", isScrollable);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebView setName(@NonNull String name) {
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebView setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebView setIsScrollable(boolean isScrollable) {
      // Overwrites the constructor's value. No method removes the key.
      this.arguments.put("isScrollable", isScrollable);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebView setIsRoot(boolean isRoot) {
      this.arguments.put("is_root", isRoot);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalWebView setIsUnmanaged(boolean isUnmanaged) {
      this.arguments.put("is_unmanaged", isUnmanaged);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (this.arguments.containsKey("name")) {
        String name = (String) this.arguments.get("name");
        __outBundle.putString("name", name);
      }
      if (this.arguments.containsKey("url")) {
        String url = (String) this.arguments.get("url");
        __outBundle.putString("url", url);
      }
      // No fallback: the constructor always stored isScrollable.
      if (this.arguments.containsKey("isScrollable")) {
        boolean isScrollable = (boolean) this.arguments.get("isScrollable");
        __outBundle.putBoolean("isScrollable", isScrollable);
      }
      if (this.arguments.containsKey("is_root")) {
        boolean isRoot = (boolean) this.arguments.get("is_root");
        __outBundle.putBoolean("is_root", isRoot);
      } else {
        __outBundle.putBoolean("is_root", false);
      }
      if (this.arguments.containsKey("is_unmanaged")) {
        boolean isUnmanaged = (boolean) this.arguments.get("is_unmanaged");
        __outBundle.putBoolean("is_unmanaged", isUnmanaged);
      } else {
        __outBundle.putBoolean("is_unmanaged", false);
      }
      return __outBundle;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant action id for all web-view directions.
      return R.id.action_global_web_view;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getName() {
      return (String) this.arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrl() {
      return (String) this.arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsScrollable() {
      // Unlike the optional flags, this one is always present in the map, so unboxing never meets
      // a missing key.
      return (boolean) this.arguments.get("isScrollable");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRoot() {
      return (boolean) this.arguments.get("is_root");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsUnmanaged() {
      return (boolean) this.arguments.get("is_unmanaged");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGlobalWebView that = (ActionGlobalWebView) object;
      if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
        return false;
      }
      if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
        return false;
      }
      if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
        return false;
      }
      if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
        return false;
      }
      // For two web-view directions the presence of isScrollable is always equal, since both
      // constructors stored it, so the value check decides.
      if (arguments.containsKey("isScrollable") != that.arguments.containsKey("isScrollable")) {
        return false;
      }
      if (getIsScrollable() != that.getIsScrollable()) {
        return false;
      }
      if (arguments.containsKey("is_root") != that.arguments.containsKey("is_root")) {
        return false;
      }
      if (getIsRoot() != that.getIsRoot()) {
        return false;
      }
      if (arguments.containsKey("is_unmanaged") != that.arguments.containsKey("is_unmanaged")) {
        return false;
      }
      if (getIsUnmanaged() != that.getIsUnmanaged()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Example: name "a", url "b", isScrollable true and both optional flags set to false give
      // 128, then 31*128+98=4066, then 126047, then 3907457, then 121131167, and finally
      // 31*121131167 plus the action id, which wraps past the int range.
      int result = 1;
      result = 31 * result + (getName() != null ? getName().hashCode() : 0);
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getIsScrollable() ? 1 : 0);
      result = 31 * result + (getIsRoot() ? 1 : 0);
      result = 31 * result + (getIsUnmanaged() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Labels isRoot and isUnmanaged in camelCase, although their keys are is_root and
      // is_unmanaged.
      return "ActionGlobalWebView(actionId=" + getActionId() + "){"
          + "name=" + getName()
          + ", url=" + getUrl()
          + ", isScrollable=" + getIsScrollable()
          + ", isRoot=" + getIsRoot()
          + ", isUnmanaged=" + getIsUnmanaged()
          + "}";
    }
  }
}
