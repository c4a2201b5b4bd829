/*
 * Holds the seven arguments of the feed timeline screen in one untyped map and moves them between
 * an Android Bundle, a SavedStateHandle and typed getters. fromBundle and fromSavedStateHandle
 * read each key. When a key is absent they substitute null, "" or false. When either non-null
 * analytics group is present but holds null, they throw. toBundle and toSavedStateHandle write the
 * same keys back with the same defaults, so the two directions round-trip. The nested Builder
 * starts empty or from a copy of an existing instance; build() copies its map into a new instance.
 * equals, hashCode and toString all read through the getters.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FeedTimelineFragmentArgs implements NavArgs {
  /**
   * Keys are the navigation argument names and values are String or Boolean. The map is a raw
   * HashMap, so a wrongly typed value only shows up as a ClassCastException in the getter that
   * casts it.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Starts with no keys; the two factory methods then put all seven keys themselves.
   */
  private FeedTimelineFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private FeedTimelineFragmentArgs(HashMap argumentsMap) {
    // putAll copies the entries, so the new instance does not share its map with the Builder that
    // called this.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static FeedTimelineFragmentArgs fromBundle(@NonNull Bundle bundle) {
    FeedTimelineFragmentArgs __result = new FeedTimelineFragmentArgs();
    // The class loader is set before any get so that the Bundle can unparcel its contents with
    // this app's classes.
    bundle.setClassLoader(FeedTimelineFragmentArgs.class.getClassLoader());
    // containsKey separates "key absent", which falls back to the default, from "key present but
    // null", which is stored as is for this nullable argument.
    if (bundle.containsKey("feed_id")) {
      String feedId;
      feedId = bundle.getString("feed_id");
      __result.arguments.put("feed_id", feedId);
    } else {
      __result.arguments.put("feed_id", null);
    }
    if (bundle.containsKey("dynamic_feed")) {
      String dynamicFeed;
      dynamicFeed = bundle.getString("dynamic_feed");
      __result.arguments.put("dynamic_feed", dynamicFeed);
    } else {
      __result.arguments.put("dynamic_feed", null);
    }
    if (bundle.containsKey("story_anchor_id")) {
      String storyAnchorId;
      storyAnchorId = bundle.getString("story_anchor_id");
      __result.arguments.put("story_anchor_id", storyAnchorId);
    } else {
      __result.arguments.put("story_anchor_id", null);
    }
    // For this argument, an absent key becomes "". A key present with null throws
    // IllegalArgumentException, so this method never stores null here.
    if (bundle.containsKey("analytics_screen_group")) {
      String analyticsScreenGroup;
      analyticsScreenGroup = bundle.getString("analytics_screen_group");
      if (analyticsScreenGroup == null) {
        throw new IllegalArgumentException("Argument \"analytics_screen_group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("analytics_screen_group", analyticsScreenGroup);
    } else {
      __result.arguments.put("analytics_screen_group", "");
    }
    // Unlike the screen and filter groups, the tab group accepts a present null and defaults to
    // null when absent.
    if (bundle.containsKey("analytics_tab_group")) {
      String analyticsTabGroup;
      analyticsTabGroup = bundle.getString("analytics_tab_group");
      __result.arguments.put("analytics_tab_group", analyticsTabGroup);
    } else {
      __result.arguments.put("analytics_tab_group", null);
    }
    if (bundle.containsKey("analytics_filter_group")) {
      String analyticsFilterGroup;
      analyticsFilterGroup = bundle.getString("analytics_filter_group");
      if (analyticsFilterGroup == null) {
        throw new IllegalArgumentException("Argument \"analytics_filter_group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("analytics_filter_group", analyticsFilterGroup);
    } else {
      __result.arguments.put("analytics_filter_group", "");
    }
    // An absent flag defaults to false.
    if (bundle.containsKey("retain_carousel_state")) {
      boolean retainCarouselState;
      retainCarouselState = bundle.getBoolean("retain_carousel_state");
      __result.arguments.put("retain_carousel_state", retainCarouselState);
    } else {
      __result.arguments.put("retain_carousel_state", false);
    }
    // All seven keys are now present, so none of the getters meets a missing key on an instance
    // made here.
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FeedTimelineFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    // Follows the same key rules and defaults as fromBundle but reads a SavedStateHandle, which
    // holds plain objects, so no class loader step is needed.
    FeedTimelineFragmentArgs __result = new FeedTimelineFragmentArgs();
    if (savedStateHandle.contains("feed_id")) {
      String feedId;
      feedId = savedStateHandle.get("feed_id");
      __result.arguments.put("feed_id", feedId);
    } else {
      __result.arguments.put("feed_id", null);
    }
    if (savedStateHandle.contains("dynamic_feed")) {
      String dynamicFeed;
      dynamicFeed = savedStateHandle.get("dynamic_feed");
      __result.arguments.put("dynamic_feed", dynamicFeed);
    } else {
      __result.arguments.put("dynamic_feed", null);
    }
    if (savedStateHandle.contains("story_anchor_id")) {
      String storyAnchorId;
      storyAnchorId = savedStateHandle.get("story_anchor_id");
      __result.arguments.put("story_anchor_id", storyAnchorId);
    } else {
      __result.arguments.put("story_anchor_id", null);
    }
    if (savedStateHandle.contains("analytics_screen_group")) {
      String analyticsScreenGroup;
      analyticsScreenGroup = savedStateHandle.get("analytics_screen_group");
      if (analyticsScreenGroup == null) {
        throw new IllegalArgumentException("Argument \"analytics_screen_group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("analytics_screen_group", analyticsScreenGroup);
    } else {
      __result.arguments.put("analytics_screen_group", "");
    }
    if (savedStateHandle.contains("analytics_tab_group")) {
      String analyticsTabGroup;
      analyticsTabGroup = savedStateHandle.get("analytics_tab_group");
      __result.arguments.put("analytics_tab_group", analyticsTabGroup);
    } else {
      __result.arguments.put("analytics_tab_group", null);
    }
    if (savedStateHandle.contains("analytics_filter_group")) {
      String analyticsFilterGroup;
      analyticsFilterGroup = savedStateHandle.get("analytics_filter_group");
      if (analyticsFilterGroup == null) {
        throw new IllegalArgumentException("Argument \"analytics_filter_group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("analytics_filter_group", analyticsFilterGroup);
    } else {
      __result.arguments.put("analytics_filter_group", "");
    }
    if (savedStateHandle.contains("retain_carousel_state")) {
      boolean retainCarouselState;
      // get returns a Boolean that is unboxed into the primitive, so a key present with a null
      // value throws NullPointerException here rather than defaulting to false.
      retainCarouselState = savedStateHandle.get("retain_carousel_state");
      __result.arguments.put("retain_carousel_state", retainCarouselState);
    } else {
      __result.arguments.put("retain_carousel_state", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getFeedId() {
    // Returns the stored value, which is null whether the key was absent at creation or was
    // present with null.
    return (String) arguments.get("feed_id");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getDynamicFeed() {
    return (String) arguments.get("dynamic_feed");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getStoryAnchorId() {
    return (String) arguments.get("story_anchor_id");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getAnalyticsScreenGroup() {
    // On instances from either factory this is the passed string, or "" when the key was absent.
    return (String) arguments.get("analytics_screen_group");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getAnalyticsTabGroup() {
    return (String) arguments.get("analytics_tab_group");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getAnalyticsFilterGroup() {
    return (String) arguments.get("analytics_filter_group");
  }

  @SuppressWarnings("unchecked")
  public boolean getRetainCarouselState() {
    // The cast unboxes the stored Boolean into the primitive result.
    return (boolean) arguments.get("retain_carousel_state");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Mirrors fromBundle. If a key is missing from the map, for example on an instance built from
    // a Builder that never set it, the key is written with the same default fromBundle would
    // choose, so fromBundle(toBundle()) always sees all seven keys.
    Bundle __result = new Bundle();
    if (arguments.containsKey("feed_id")) {
      String feedId = (String) arguments.get("feed_id");
      __result.putString("feed_id", feedId);
    } else {
      __result.putString("feed_id", null);
    }
    if (arguments.containsKey("dynamic_feed")) {
      String dynamicFeed = (String) arguments.get("dynamic_feed");
      __result.putString("dynamic_feed", dynamicFeed);
    } else {
      __result.putString("dynamic_feed", null);
    }
    if (arguments.containsKey("story_anchor_id")) {
      String storyAnchorId = (String) arguments.get("story_anchor_id");
      __result.putString("story_anchor_id", storyAnchorId);
    } else {
      __result.putString("story_anchor_id", null);
    }
    if (arguments.containsKey("analytics_screen_group")) {
      String analyticsScreenGroup = (String) arguments.get("analytics_screen_group");
      __result.putString("analytics_screen_group", analyticsScreenGroup);
    } else {
      // The "" written here matches fromBundle's default, so a round trip leaves the value
      // unchanged.
      __result.putString("analytics_screen_group", "");
    }
    if (arguments.containsKey("analytics_tab_group")) {
      String analyticsTabGroup = (String) arguments.get("analytics_tab_group");
      __result.putString("analytics_tab_group", analyticsTabGroup);
    } else {
      __result.putString("analytics_tab_group", null);
    }
    if (arguments.containsKey("analytics_filter_group")) {
      String analyticsFilterGroup = (String) arguments.get("analytics_filter_group");
      __result.putString("analytics_filter_group", analyticsFilterGroup);
    } else {
      __result.putString("analytics_filter_group", "");
    }
    if (arguments.containsKey("retain_carousel_state")) {
      boolean retainCarouselState = (boolean) arguments.get("retain_carousel_state");
      __result.putBoolean("retain_carousel_state", retainCarouselState);
    } else {
      __result.putBoolean("retain_carousel_state", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Same key-by-key copy and defaults as toBundle, shaped for fromSavedStateHandle to read back.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("feed_id")) {
      String feedId = (String) arguments.get("feed_id");
      __result.set("feed_id", feedId);
    } else {
      __result.set("feed_id", null);
    }
    if (arguments.containsKey("dynamic_feed")) {
      String dynamicFeed = (String) arguments.get("dynamic_feed");
      __result.set("dynamic_feed", dynamicFeed);
    } else {
      __result.set("dynamic_feed", null);
    }
    if (arguments.containsKey("story_anchor_id")) {
      String storyAnchorId = (String) arguments.get("story_anchor_id");
      __result.set("story_anchor_id", storyAnchorId);
    } else {
      __result.set("story_anchor_id", null);
    }
    if (arguments.containsKey("analytics_screen_group")) {
      String analyticsScreenGroup = (String) arguments.get("analytics_screen_group");
      __result.set("analytics_screen_group", analyticsScreenGroup);
    } else {
      __result.set("analytics_screen_group", "");
    }
    if (arguments.containsKey("analytics_tab_group")) {
      String analyticsTabGroup = (String) arguments.get("analytics_tab_group");
      __result.set("analytics_tab_group", analyticsTabGroup);
    } else {
      __result.set("analytics_tab_group", null);
    }
    if (arguments.containsKey("analytics_filter_group")) {
      String analyticsFilterGroup = (String) arguments.get("analytics_filter_group");
      __result.set("analytics_filter_group", analyticsFilterGroup);
    } else {
      __result.set("analytics_filter_group", "");
    }
    if (arguments.containsKey("retain_carousel_state")) {
      boolean retainCarouselState = (boolean) arguments.get("retain_carousel_state");
      __result.set("retain_carousel_state", retainCarouselState);
    } else {
      __result.set("retain_carousel_state", false);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    // Objects are equal only when, for every argument, key presence and value both match.
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    FeedTimelineFragmentArgs that = (FeedTimelineFragmentArgs) object;
    // Presence is compared before the value. As a result, an instance lacking a key is not equal
    // to one holding null for that key, even though the getter returns null for both.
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
    // The flag is a primitive, so plain != is enough here.
    if (getRetainCarouselState() != that.getRetainCarouselState()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the seven getter values in a fixed order with a multiplier of 31, counting null as 0.
    // Example: for an instance read from an empty Bundle, every string is null or "" (and
    // "".hashCode() is 0) and the flag is false. The result is then 31^7 = 27512614111, which
    // wraps in int arithmetic to 1742810335.
    int result = 1;
    result = 31 * result + (getFeedId() != null ? getFeedId().hashCode() : 0);
    result = 31 * result + (getDynamicFeed() != null ? getDynamicFeed().hashCode() : 0);
    result = 31 * result + (getStoryAnchorId() != null ? getStoryAnchorId().hashCode() : 0);
    result = 31 * result + (getAnalyticsScreenGroup() != null ? getAnalyticsScreenGroup().hashCode() : 0);
    result = 31 * result + (getAnalyticsTabGroup() != null ? getAnalyticsTabGroup().hashCode() : 0);
    result = 31 * result + (getAnalyticsFilterGroup() != null ? getAnalyticsFilterGroup().hashCode() : 0);
    // The flag adds 1 when true and 0 when false, so the same args with the flag set hash to one
    // more.
    result = 31 * result + (getRetainCarouselState() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // A null argument is printed as the text null through string concatenation.
    return "FeedTimelineFragmentArgs{"
        + "feedId=" + getFeedId()
        + ", dynamicFeed=" + getDynamicFeed()
        + ", storyAnchorId=" + getStoryAnchorId()
        + ", analyticsScreenGroup=" + getAnalyticsScreenGroup()
        + ", analyticsTabGroup=" + getAnalyticsTabGroup()
        + ", analyticsFilterGroup=" + getAnalyticsFilterGroup()
        + ", retainCarouselState=" + getRetainCarouselState()
        + "}";
  }

  /**
   * Stages argument values in its own mutable map. Each call to build() produces an independent
   * instance from that map.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(FeedTimelineFragmentArgs original) {
      // Copies the original's entries, so setters on this Builder never change the original
      // instance.
      this.arguments.putAll(original.arguments);
    }

    /**
     * Starts with no keys set, so the String getters return null until the matching setter is
     * called.
     */
    public Builder() {
    }

    @NonNull
    public FeedTimelineFragmentArgs build() {
      // The instance constructor copies this map, so the Builder can keep being changed and reused
      // without affecting instances it already built.
      FeedTimelineFragmentArgs result = new FeedTimelineFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setFeedId(@Nullable String feedId) {
      // Stores the value even when it is null; each setter returns this so that calls can be
      // chained.
      this.arguments.put("feed_id", feedId);
      return this;
    }

    @NonNull
    public Builder setDynamicFeed(@Nullable String dynamicFeed) {
      this.arguments.put("dynamic_feed", dynamicFeed);
      return this;
    }

    @NonNull
    public Builder setStoryAnchorId(@Nullable String storyAnchorId) {
      this.arguments.put("story_anchor_id", storyAnchorId);
      return this;
    }

    @NonNull
    public Builder setAnalyticsScreenGroup(@NonNull String analyticsScreenGroup) {
      // @NonNull is only an annotation and is not enforced at runtime, so this explicit check
      // makes a null fail immediately, with the same message the factories use.
      if (analyticsScreenGroup == null) {
        throw new IllegalArgumentException("Argument \"analytics_screen_group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("analytics_screen_group", analyticsScreenGroup);
      return this;
    }

    @NonNull
    public Builder setAnalyticsTabGroup(@Nullable String analyticsTabGroup) {
      this.arguments.put("analytics_tab_group", analyticsTabGroup);
      return this;
    }

    @NonNull
    public Builder setAnalyticsFilterGroup(@NonNull String analyticsFilterGroup) {
      // Same immediate null check as for the screen group.
      if (analyticsFilterGroup == null) {
        throw new IllegalArgumentException("Argument \"analytics_filter_group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("analytics_filter_group", analyticsFilterGroup);
      return this;
    }

    @NonNull
    public Builder setRetainCarouselState(boolean retainCarouselState) {
      // The primitive is autoboxed into a Boolean before it is stored in the raw map.
      this.arguments.put("retain_carousel_state", retainCarouselState);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFeedId() {
      return (String) arguments.get("feed_id");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getDynamicFeed() {
      return (String) arguments.get("dynamic_feed");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getStoryAnchorId() {
      return (String) arguments.get("story_anchor_id");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getAnalyticsScreenGroup() {
      return (String) arguments.get("analytics_screen_group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAnalyticsTabGroup() {
      return (String) arguments.get("analytics_tab_group");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getAnalyticsFilterGroup() {
      return (String) arguments.get("analytics_filter_group");
    }

    @SuppressWarnings("unchecked")
    public boolean getRetainCarouselState() {
      // The cast unboxes whatever Boolean is stored under this key.
      return (boolean) arguments.get("retain_carousel_state");
    }
  }
}
