/*
 * Carries nine navigation arguments in one string-keyed map and moves them between that map and an
 * Android Bundle or a SavedStateHandle. fromBundle and fromSavedStateHandle write every key,
 * substituting "" for a missing group, null for a missing string or taxonomies array, and false
 * for a missing flag. toBundle and toSavedStateHandle apply the same defaults on the way out, so a
 * round trip through either container keeps all nine keys. The nested Builder assembles or edits a
 * set without a source container, and build() snapshots its map. equals, hashCode and toString
 * read values through the getters, and equals also compares which keys are present.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.Arrays;
import java.util.HashMap;

public class TimelineGroupFragmentArgs implements NavArgs {
  /**
   * The map is keyed by the same strings used in the Bundle and SavedStateHandle. It is a raw
   * HashMap, so every getter casts. Instances from the two factory methods hold all nine keys,
   * while Builder-made ones hold only the keys that were set.
   */
  private final HashMap arguments = new HashMap();

  /**
   * The factory methods use this constructor and then put each key themselves, so the map starts
   * empty.
   */
  private TimelineGroupFragmentArgs() {
  }

  /**
   * Builder.build() uses this constructor. putAll copies the entries, so later Builder calls do
   * not change the built object, but the taxonomies array itself is shared rather than copied.
   */
  private TimelineGroupFragmentArgs(@NonNull HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static TimelineGroupFragmentArgs fromBundle(@NonNull Bundle bundle) {
    TimelineGroupFragmentArgs __result = new TimelineGroupFragmentArgs();
    // This runs before any value is read, so that, if the bundle still has to be unparcelled, it
    // does so with this class's loader.
    bundle.setClassLoader(TimelineGroupFragmentArgs.class.getClassLoader());
    // group is the only argument that is rejected when null. A present key with a null value
    // throws IllegalArgumentException, while an absent key becomes "". For example, an empty
    // Bundle gives getGroup() == "", but a Bundle built with putString("group", null) throws.
    if (bundle.containsKey("group")) {
      String group;
      group = bundle.getString("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      __result.arguments.put("group", "");
    }
    // Nullable arguments store whatever the bundle holds, null included. A missing key still gets
    // an explicit null entry, so the map always ends up with the key.
    if (bundle.containsKey("taxonomies")) {
      String[] taxonomies;
      taxonomies = bundle.getStringArray("taxonomies");
      __result.arguments.put("taxonomies", taxonomies);
    } else {
      __result.arguments.put("taxonomies", null);
    }
    if (bundle.containsKey("selected_feed_id")) {
      String selectedFeedId;
      selectedFeedId = bundle.getString("selected_feed_id");
      __result.arguments.put("selected_feed_id", selectedFeedId);
    } else {
      __result.arguments.put("selected_feed_id", null);
    }
    if (bundle.containsKey("selected_story_id")) {
      String selectedStoryId;
      selectedStoryId = bundle.getString("selected_story_id");
      __result.arguments.put("selected_story_id", selectedStoryId);
    } else {
      __result.arguments.put("selected_story_id", null);
    }
    if (bundle.containsKey("analytics_screen_group")) {
      String analyticsScreenGroup;
      analyticsScreenGroup = bundle.getString("analytics_screen_group");
      __result.arguments.put("analytics_screen_group", analyticsScreenGroup);
    } else {
      __result.arguments.put("analytics_screen_group", null);
    }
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
      __result.arguments.put("analytics_filter_group", analyticsFilterGroup);
    } else {
      __result.arguments.put("analytics_filter_group", null);
    }
    // Flags use getBoolean. A missing key is stored as false, so both flags default to off.
    if (bundle.containsKey("retain_carousel_state")) {
      boolean retainCarouselState;
      retainCarouselState = bundle.getBoolean("retain_carousel_state");
      __result.arguments.put("retain_carousel_state", retainCarouselState);
    } else {
      __result.arguments.put("retain_carousel_state", false);
    }
    if (bundle.containsKey("is_root")) {
      boolean isRoot;
      isRoot = bundle.getBoolean("is_root");
      __result.arguments.put("is_root", isRoot);
    } else {
      __result.arguments.put("is_root", false);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static TimelineGroupFragmentArgs fromSavedStateHandle(
    @NonNull SavedStateHandle savedStateHandle) {
    // This mirrors fromBundle key for key and applies the same defaults. No class loader step is
    // needed because the handle hands back objects directly.
    TimelineGroupFragmentArgs __result = new TimelineGroupFragmentArgs();
    if (savedStateHandle.contains("group")) {
      String group;
      // The generic get is inferred as String here, so a stored value of another type fails with
      // ClassCastException at this assignment.
      group = savedStateHandle.get("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      __result.arguments.put("group", "");
    }
    // The array is read back with the same inferred cast, and a null value is stored as is.
    if (savedStateHandle.contains("taxonomies")) {
      String[] taxonomies;
      taxonomies = savedStateHandle.get("taxonomies");
      __result.arguments.put("taxonomies", taxonomies);
    } else {
      __result.arguments.put("taxonomies", null);
    }
    if (savedStateHandle.contains("selected_feed_id")) {
      String selectedFeedId;
      selectedFeedId = savedStateHandle.get("selected_feed_id");
      __result.arguments.put("selected_feed_id", selectedFeedId);
    } else {
      __result.arguments.put("selected_feed_id", null);
    }
    if (savedStateHandle.contains("selected_story_id")) {
      String selectedStoryId;
      selectedStoryId = savedStateHandle.get("selected_story_id");
      __result.arguments.put("selected_story_id", selectedStoryId);
    } else {
      __result.arguments.put("selected_story_id", null);
    }
    if (savedStateHandle.contains("analytics_screen_group")) {
      String analyticsScreenGroup;
      analyticsScreenGroup = savedStateHandle.get("analytics_screen_group");
      __result.arguments.put("analytics_screen_group", analyticsScreenGroup);
    } else {
      __result.arguments.put("analytics_screen_group", null);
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
      __result.arguments.put("analytics_filter_group", analyticsFilterGroup);
    } else {
      __result.arguments.put("analytics_filter_group", null);
    }
    if (savedStateHandle.contains("retain_carousel_state")) {
      boolean retainCarouselState;
      // The handle stores the flag as a Boolean, and this assignment unboxes it into the primitive
      // local.
      retainCarouselState = savedStateHandle.get("retain_carousel_state");
      __result.arguments.put("retain_carousel_state", retainCarouselState);
    } else {
      __result.arguments.put("retain_carousel_state", false);
    }
    if (savedStateHandle.contains("is_root")) {
      boolean isRoot;
      isRoot = savedStateHandle.get("is_root");
      __result.arguments.put("is_root", isRoot);
    } else {
      __result.arguments.put("is_root", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getGroup() {
    // Both factory methods store a non-null string here, either the given value or "". A Builder
    // that never called setGroup has no entry, and get then returns null.
    return (String) arguments.get("group");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String[] getTaxonomies() {
    // This returns the stored array itself, not a copy, so changes to its elements are visible
    // through this object.
    return (String[]) arguments.get("taxonomies");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getSelectedFeedId() {
    return (String) arguments.get("selected_feed_id");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getSelectedStoryId() {
    return (String) arguments.get("selected_story_id");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getAnalyticsScreenGroup() {
    return (String) arguments.get("analytics_screen_group");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getAnalyticsTabGroup() {
    return (String) arguments.get("analytics_tab_group");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getAnalyticsFilterGroup() {
    return (String) arguments.get("analytics_filter_group");
  }

  @SuppressWarnings("unchecked")
  public boolean getRetainCarouselState() {
    // The value is stored boxed and is unboxed by the cast to boolean.
    return (boolean) arguments.get("retain_carousel_state");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsRoot() {
    return (boolean) arguments.get("is_root");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Every key is written even when it is absent from the map, using the same defaults as
    // fromBundle. A Builder-made object with only group set therefore produces a Bundle with all
    // nine keys, and the seven unset ones read back as null or false.
    Bundle __result = new Bundle();
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.putString("group", group);
    } else {
      __result.putString("group", "");
    }
    // putStringArray accepts null, so an absent or null taxonomies entry becomes a key mapped to
    // null rather than a missing key.
    if (arguments.containsKey("taxonomies")) {
      String[] taxonomies = (String[]) arguments.get("taxonomies");
      __result.putStringArray("taxonomies", taxonomies);
    } else {
      __result.putStringArray("taxonomies", null);
    }
    if (arguments.containsKey("selected_feed_id")) {
      String selectedFeedId = (String) arguments.get("selected_feed_id");
      __result.putString("selected_feed_id", selectedFeedId);
    } else {
      __result.putString("selected_feed_id", null);
    }
    if (arguments.containsKey("selected_story_id")) {
      String selectedStoryId = (String) arguments.get("selected_story_id");
      __result.putString("selected_story_id", selectedStoryId);
    } else {
      __result.putString("selected_story_id", null);
    }
    if (arguments.containsKey("analytics_screen_group")) {
      String analyticsScreenGroup = (String) arguments.get("analytics_screen_group");
      __result.putString("analytics_screen_group", analyticsScreenGroup);
    } else {
      __result.putString("analytics_screen_group", null);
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
      __result.putString("analytics_filter_group", null);
    }
    // Flags are unboxed before putBoolean. A missing entry is written as false, matching the
    // default in fromBundle.
    if (arguments.containsKey("retain_carousel_state")) {
      boolean retainCarouselState = (boolean) arguments.get("retain_carousel_state");
      __result.putBoolean("retain_carousel_state", retainCarouselState);
    } else {
      __result.putBoolean("retain_carousel_state", false);
    }
    if (arguments.containsKey("is_root")) {
      boolean isRoot = (boolean) arguments.get("is_root");
      __result.putBoolean("is_root", isRoot);
    } else {
      __result.putBoolean("is_root", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // This is the SavedStateHandle counterpart of toBundle, with the same key set and the same
    // defaults for absent entries.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.set("group", group);
    } else {
      __result.set("group", "");
    }
    if (arguments.containsKey("taxonomies")) {
      String[] taxonomies = (String[]) arguments.get("taxonomies");
      __result.set("taxonomies", taxonomies);
    } else {
      __result.set("taxonomies", null);
    }
    if (arguments.containsKey("selected_feed_id")) {
      String selectedFeedId = (String) arguments.get("selected_feed_id");
      __result.set("selected_feed_id", selectedFeedId);
    } else {
      __result.set("selected_feed_id", null);
    }
    if (arguments.containsKey("selected_story_id")) {
      String selectedStoryId = (String) arguments.get("selected_story_id");
      __result.set("selected_story_id", selectedStoryId);
    } else {
      __result.set("selected_story_id", null);
    }
    if (arguments.containsKey("analytics_screen_group")) {
      String analyticsScreenGroup = (String) arguments.get("analytics_screen_group");
      __result.set("analytics_screen_group", analyticsScreenGroup);
    } else {
      __result.set("analytics_screen_group", null);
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
      __result.set("analytics_filter_group", null);
    }
    if (arguments.containsKey("retain_carousel_state")) {
      boolean retainCarouselState = (boolean) arguments.get("retain_carousel_state");
      __result.set("retain_carousel_state", retainCarouselState);
    } else {
      __result.set("retain_carousel_state", false);
    }
    if (arguments.containsKey("is_root")) {
      boolean isRoot = (boolean) arguments.get("is_root");
      __result.set("is_root", isRoot);
    } else {
      __result.set("is_root", false);
    }
    return __result;
  }

  /**
   * Two objects are equal only if, for every key, both have or both lack the key and the values
   * match. The presence check matters because an absent key and a stored null both make the getter
   * return null. For example, new Builder().setGroup("a").build() is not equal to fromBundle of a
   * Bundle holding only group "a", since the latter also holds the eight other keys.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    // Comparing exact classes rather than using instanceof means no subclass instance can ever
    // equal an instance of this class.
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    TimelineGroupFragmentArgs that = (TimelineGroupFragmentArgs) object;
    if (arguments.containsKey("group") != that.arguments.containsKey("group")) {
      return false;
    }
    // String values are compared with equals, and null matches only null.
    if (getGroup() != null ? !getGroup().equals(that.getGroup()) : that.getGroup() != null) {
      return false;
    }
    if (arguments.containsKey("taxonomies") != that.arguments.containsKey("taxonomies")) {
      return false;
    }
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
    // Flags are compared as primitives after the presence check above.
    if (getRetainCarouselState() != that.getRetainCarouselState()) {
      return false;
    }
    if (arguments.containsKey("is_root") != that.arguments.containsKey("is_root")) {
      return false;
    }
    if (getIsRoot() != that.getIsRoot()) {
      return false;
    }
    return true;
  }

  /**
   * This folds each getter's value with the usual multiply-by-31 scheme and uses 0 for null. Key
   * presence is not part of the hash, so objects that differ only by an absent versus null entry
   * collide, and equals separates them.
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
    // Arrays.hashCode hashes the array contents and returns 0 for a null array.
    result = 31 * result + Arrays.hashCode(getTaxonomies());
    result = 31 * result + (getSelectedFeedId() != null ? getSelectedFeedId().hashCode() : 0);
    result = 31 * result + (getSelectedStoryId() != null ? getSelectedStoryId().hashCode() : 0);
    result = 31 * result + (getAnalyticsScreenGroup() != null ? getAnalyticsScreenGroup().hashCode() : 0);
    result = 31 * result + (getAnalyticsTabGroup() != null ? getAnalyticsTabGroup().hashCode() : 0);
    result = 31 * result + (getAnalyticsFilterGroup() != null ? getAnalyticsFilterGroup().hashCode() : 0);
    // A true flag contributes 1 at its step. So with everything else fixed, turning on
    // retainCarouselState raises the final hash by 31, since that term is multiplied once more at
    // the is_root step, while turning on isRoot raises it by 1.
    result = 31 * result + (getRetainCarouselState() ? 1 : 0);
    result = 31 * result + (getIsRoot() ? 1 : 0);
    return result;
  }

  /**
   * Every field is printed through its getter, in declaration order, using the camel-case names
   * rather than the map keys.
   */
  @Override
  public String toString() {
    return "TimelineGroupFragmentArgs{"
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

  /**
   * Collects arguments in its own map before build(). Setters return this so calls can be chained,
   * and they overwrite earlier values for the same key. Unlike the factory methods, a Builder
   * fills no defaults, so unset keys stay absent until toBundle or toSavedStateHandle writes their
   * defaults.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * The map starts empty, so no argument has a value until its setter is called.
     */
    public Builder() {
    }

    /**
     * The entries are copied, so changes made through this Builder leave the original object
     * unchanged; the taxonomies array reference is still shared.
     */
    public Builder(@NonNull TimelineGroupFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Each call makes a fresh object from the current map, so one Builder can produce several
     * independent results and keep being edited.
     */
    @NonNull
    public TimelineGroupFragmentArgs build() {
      TimelineGroupFragmentArgs result = new TimelineGroupFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setGroup(@NonNull String group) {
      // The null check runs at runtime as well as through the annotation, because Java callers can
      // still pass null. It throws the same message as the factory methods.
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    /**
     * Passing null here stores the key with a null value, which equals treats differently from
     * never calling this setter.
     */
    @NonNull
    public Builder setTaxonomies(@Nullable String[] taxonomies) {
      this.arguments.put("taxonomies", taxonomies);
      return this;
    }

    @NonNull
    public Builder setSelectedFeedId(@Nullable String selectedFeedId) {
      this.arguments.put("selected_feed_id", selectedFeedId);
      return this;
    }

    @NonNull
    public Builder setSelectedStoryId(@Nullable String selectedStoryId) {
      this.arguments.put("selected_story_id", selectedStoryId);
      return this;
    }

    @NonNull
    public Builder setAnalyticsScreenGroup(@Nullable String analyticsScreenGroup) {
      this.arguments.put("analytics_screen_group", analyticsScreenGroup);
      return this;
    }

    @NonNull
    public Builder setAnalyticsTabGroup(@Nullable String analyticsTabGroup) {
      this.arguments.put("analytics_tab_group", analyticsTabGroup);
      return this;
    }

    @NonNull
    public Builder setAnalyticsFilterGroup(@Nullable String analyticsFilterGroup) {
      this.arguments.put("analytics_filter_group", analyticsFilterGroup);
      return this;
    }

    /**
     * The primitive is boxed into a Boolean when it is put in the map.
     */
    @NonNull
    public Builder setRetainCarouselState(boolean retainCarouselState) {
      this.arguments.put("retain_carousel_state", retainCarouselState);
      return this;
    }

    @NonNull
    public Builder setIsRoot(boolean isRoot) {
      this.arguments.put("is_root", isRoot);
      return this;
    }

    /**
     * Builder getters read the map as it stands. An unset string or array comes back null, unlike
     * the "" or false defaults that fromBundle would have filled.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroup() {
      return (String) arguments.get("group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String[] getTaxonomies() {
      return (String[]) arguments.get("taxonomies");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getSelectedFeedId() {
      return (String) arguments.get("selected_feed_id");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getSelectedStoryId() {
      return (String) arguments.get("selected_story_id");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAnalyticsScreenGroup() {
      return (String) arguments.get("analytics_screen_group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAnalyticsTabGroup() {
      return (String) arguments.get("analytics_tab_group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getAnalyticsFilterGroup() {
      return (String) arguments.get("analytics_filter_group");
    }

    /**
     * The flag getters unbox whatever Boolean the setter stored.
     */
    @SuppressWarnings("unchecked")
    public boolean getRetainCarouselState() {
      return (boolean) arguments.get("retain_carousel_state");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRoot() {
      return (boolean) arguments.get("is_root");
    }
  }
}
