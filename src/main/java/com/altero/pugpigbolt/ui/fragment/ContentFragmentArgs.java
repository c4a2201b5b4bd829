/*
 * Carries a content screen's four navigation arguments (feedId, url, storyJson and sourceScreen)
 * in one map keyed by argument name, and converts them to and from a Bundle or a SavedStateHandle.
 * The static readers fromBundle and fromSavedStateHandle fill every key: the three optional
 * strings default to null and sourceScreen defaults to an empty string. The nested Builder holds
 * only the keys its setters were given. toBundle and toSavedStateHandle write the same defaults
 * for absent keys, so reading back what they produce gives an instance with all four keys.
 * sourceScreen is the only argument that rejects null.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ContentFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name. After either static reader it holds all four keys, but an
   * instance from the Builder holds only the keys that were set, and equals tells the two apart.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Starts empty; the static readers fill the map themselves, one key at a time.
   */
  private ContentFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private ContentFragmentArgs(HashMap argumentsMap) {
    // Copies the given map, so later changes to a Builder's map do not reach the built instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ContentFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ContentFragmentArgs __result = new ContentFragmentArgs();
    // Sets this class's loader on the bundle before any value is read, so unparcelling uses it.
    bundle.setClassLoader(ContentFragmentArgs.class.getClassLoader());
    // A missing key becomes null, while a present key copies whatever getString returns, including
    // null or a non-string value read back as null.
    if (bundle.containsKey("feedId")) {
      String feedId;
      feedId = bundle.getString("feedId");
      __result.arguments.put("feedId", feedId);
    } else {
      __result.arguments.put("feedId", null);
    }
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      __result.arguments.put("url", url);
    } else {
      __result.arguments.put("url", null);
    }
    if (bundle.containsKey("storyJson")) {
      String storyJson;
      storyJson = bundle.getString("storyJson");
      __result.arguments.put("storyJson", storyJson);
    } else {
      __result.arguments.put("storyJson", null);
    }
    if (bundle.containsKey("sourceScreen")) {
      String sourceScreen;
      sourceScreen = bundle.getString("sourceScreen");
      // sourceScreen may be absent, in which case it becomes "", but a key present with a null
      // value is refused. Example: a bundle with sourceScreen mapped to null throws
      // IllegalArgumentException, and an empty bundle yields "".
      if (sourceScreen == null) {
        throw new IllegalArgumentException("Argument \"sourceScreen\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sourceScreen", sourceScreen);
    } else {
      __result.arguments.put("sourceScreen", "");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ContentFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ContentFragmentArgs __result = new ContentFragmentArgs();
    // Same mapping and defaults as fromBundle. Assigning get's result to a String variable casts
    // the stored value, so a non-String value under one of these keys throws ClassCastException.
    if (savedStateHandle.contains("feedId")) {
      String feedId;
      feedId = savedStateHandle.get("feedId");
      __result.arguments.put("feedId", feedId);
    } else {
      __result.arguments.put("feedId", null);
    }
    if (savedStateHandle.contains("url")) {
      String url;
      url = savedStateHandle.get("url");
      __result.arguments.put("url", url);
    } else {
      __result.arguments.put("url", null);
    }
    if (savedStateHandle.contains("storyJson")) {
      String storyJson;
      storyJson = savedStateHandle.get("storyJson");
      __result.arguments.put("storyJson", storyJson);
    } else {
      __result.arguments.put("storyJson", null);
    }
    if (savedStateHandle.contains("sourceScreen")) {
      String sourceScreen;
      sourceScreen = savedStateHandle.get("sourceScreen");
      if (sourceScreen == null) {
        throw new IllegalArgumentException("Argument \"sourceScreen\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sourceScreen", sourceScreen);
    } else {
      __result.arguments.put("sourceScreen", "");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getFeedId() {
    // Returns null both when the key is absent (Builder-built instance) and when it is stored as
    // null.
    return (String) arguments.get("feedId");
  }

  @SuppressWarnings("unchecked")
  public String getUrl() {
    return (String) arguments.get("url");
  }

  @SuppressWarnings("unchecked")
  public String getStoryJson() {
    return (String) arguments.get("storyJson");
  }

  @SuppressWarnings("unchecked")
  public String getSourceScreen() {
    return (String) arguments.get("sourceScreen");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ContentFragmentArgs that = (ContentFragmentArgs) object;
    // Key presence is compared before each value. Example: a Builder given only sourceScreen ""
    // returns the same getter values as fromBundle of an empty bundle (null, null, null, ""), yet
    // the two are unequal because only the latter contains feedId.
    if (arguments.containsKey("feedId") != that.arguments.containsKey("feedId")) {
      return false;
    }
    if (getFeedId() != null ? !getFeedId().equals(that.getFeedId()) : that.getFeedId() != null) {
      return false;
    }
    if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
      return false;
    }
    if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
      return false;
    }
    if (arguments.containsKey("storyJson") != that.arguments.containsKey("storyJson")) {
      return false;
    }
    if (getStoryJson() != null ? !getStoryJson().equals(that.getStoryJson()) : that.getStoryJson() != null) {
      return false;
    }
    if (arguments.containsKey("sourceScreen") != that.arguments.containsKey("sourceScreen")) {
      return false;
    }
    if (getSourceScreen() != null ? !getSourceScreen().equals(that.getSourceScreen()) : that.getSourceScreen() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the four values with multiplier 31, with null counting as 0 and key presence ignored.
    // With three null strings and sourceScreen "" the result goes 1, 31, 961, 29791, 923521.
    int result = 1;
    result = 31 * result + (getFeedId() != null ? getFeedId().hashCode() : 0);
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + (getStoryJson() != null ? getStoryJson().hashCode() : 0);
    result = 31 * result + (getSourceScreen() != null ? getSourceScreen().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    // Absent and null values both print as "null", so the text cannot tell them apart.
    return "ContentFragmentArgs{"
        + "feedId=" + getFeedId()
        + ", url=" + getUrl()
        + ", storyJson=" + getStoryJson()
        + ", sourceScreen=" + getSourceScreen()
        + "}";
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    // Each absent key is written with the reader's default (null, or "" for sourceScreen), so the
    // output bundle always has all four keys.
    if (arguments.containsKey("feedId")) {
      String feedId = (String) arguments.get("feedId");
      __outBundle.putString("feedId", feedId);
    } else {
      __outBundle.putString("feedId", null);
    }
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __outBundle.putString("url", url);
    } else {
      __outBundle.putString("url", null);
    }
    if (arguments.containsKey("storyJson")) {
      String storyJson = (String) arguments.get("storyJson");
      __outBundle.putString("storyJson", storyJson);
    } else {
      __outBundle.putString("storyJson", null);
    }
    if (arguments.containsKey("sourceScreen")) {
      String sourceScreen = (String) arguments.get("sourceScreen");
      __outBundle.putString("sourceScreen", sourceScreen);
    } else {
      __outBundle.putString("sourceScreen", "");
    }
    return __outBundle;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle key for key, with the same defaults, writing into a new SavedStateHandle
    // instead.
    SavedStateHandle __outSavedStateHandle = new SavedStateHandle();
    if (arguments.containsKey("feedId")) {
      String feedId = (String) arguments.get("feedId");
      __outSavedStateHandle.set("feedId", feedId);
    } else {
      __outSavedStateHandle.set("feedId", null);
    }
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __outSavedStateHandle.set("url", url);
    } else {
      __outSavedStateHandle.set("url", null);
    }
    if (arguments.containsKey("storyJson")) {
      String storyJson = (String) arguments.get("storyJson");
      __outSavedStateHandle.set("storyJson", storyJson);
    } else {
      __outSavedStateHandle.set("storyJson", null);
    }
    if (arguments.containsKey("sourceScreen")) {
      String sourceScreen = (String) arguments.get("sourceScreen");
      __outSavedStateHandle.set("sourceScreen", sourceScreen);
    } else {
      __outSavedStateHandle.set("sourceScreen", "");
    }
    return __outSavedStateHandle;
  }

  public static final class Builder {
    /**
     * Keys appear here only when a setter runs or when they are copied from an existing instance.
     */
    private final HashMap arguments = new HashMap();

    public Builder(ContentFragmentArgs original) {
    // Copies the original's entries, so edits through this builder leave the original unchanged.
    this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public ContentFragmentArgs build() {
      // The constructor copies this map, so the builder can still be changed and built again
      // without affecting earlier results.
      ContentFragmentArgs result = new ContentFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFeedId(@Nullable String feedId) {
            this.arguments.put("feedId", feedId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setUrl(@Nullable String url) {
            this.arguments.put("url", url);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setStoryJson(@Nullable String storyJson) {
            this.arguments.put("storyJson", storyJson);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSourceScreen(@NonNull String sourceScreen) {
      // Same rule as the readers: sourceScreen may be left unset but never set to null.
      if (sourceScreen == null) {
        throw new IllegalArgumentException("Argument \"sourceScreen\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sourceScreen", sourceScreen);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFeedId() {
      return (String) arguments.get("feedId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getStoryJson() {
      return (String) arguments.get("storyJson");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSourceScreen() {
      // Yields null if setSourceScreen was never called and the builder did not start from an
      // existing instance.
      return (String) arguments.get("sourceScreen");
    }
  }
}
