/*
 * Holds a content group screen's six navigation arguments (json, sourceScreen, url, feedId,
 * feedReference and retainCarouselState) in one map, and converts them to and from a Bundle or a
 * SavedStateHandle. The two static readers fill every key: the four optional strings default to
 * null, sourceScreen to an empty string and retainCarouselState to false. toBundle and
 * toSavedStateHandle write the same defaults for absent keys. The nested Builder stores only what
 * its setters receive and hands its map to the private constructor, which copies it on build.
 * sourceScreen rejects null wherever it is set or read in.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ContentGroupFragmentArgs implements NavArgs {
  /**
   * Values are Strings plus one boxed Boolean. The readers store all six keys; a Builder-built
   * instance stores only those that were set.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Starts empty; the static readers fill the map themselves.
   */
  private ContentGroupFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private ContentGroupFragmentArgs(HashMap argumentsMap) {
    // Copies the map, so the Builder that supplied it stays independent of the new instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ContentGroupFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ContentGroupFragmentArgs __result = new ContentGroupFragmentArgs();
    // Sets this class's loader on the bundle before any value is read, so unparcelling uses it.
    bundle.setClassLoader(ContentGroupFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("json")) {
      String json;
      // getString returns null for a present key whose value is null or not a string, and that
      // null is stored as is.
      json = bundle.getString("json");
      __result.arguments.put("json", json);
    } else {
      __result.arguments.put("json", null);
    }
    if (bundle.containsKey("sourceScreen")) {
      String sourceScreen;
      sourceScreen = bundle.getString("sourceScreen");
      // A missing sourceScreen becomes "", but a present null one throws IllegalArgumentException.
      // Example: an empty bundle yields "", while a bundle with sourceScreen mapped to null
      // throws.
      if (sourceScreen == null) {
        throw new IllegalArgumentException("Argument \"sourceScreen\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sourceScreen", sourceScreen);
    } else {
      __result.arguments.put("sourceScreen", "");
    }
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      __result.arguments.put("url", url);
    } else {
      __result.arguments.put("url", null);
    }
    if (bundle.containsKey("feedId")) {
      String feedId;
      feedId = bundle.getString("feedId");
      __result.arguments.put("feedId", feedId);
    } else {
      __result.arguments.put("feedId", null);
    }
    if (bundle.containsKey("feedReference")) {
      String feedReference;
      feedReference = bundle.getString("feedReference");
      __result.arguments.put("feedReference", feedReference);
    } else {
      __result.arguments.put("feedReference", null);
    }
    if (bundle.containsKey("retainCarouselState")) {
      boolean retainCarouselState;
      // getBoolean yields a primitive (false when the value is not a boolean), and the map stores
      // it boxed as a Boolean.
      retainCarouselState = bundle.getBoolean("retainCarouselState");
      __result.arguments.put("retainCarouselState", retainCarouselState);
    } else {
      __result.arguments.put("retainCarouselState", false);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ContentGroupFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ContentGroupFragmentArgs __result = new ContentGroupFragmentArgs();
    // Same mapping and defaults as fromBundle. Assigning to a String variable casts the stored
    // value, so a non-String value throws ClassCastException.
    if (savedStateHandle.contains("json")) {
      String json;
      json = savedStateHandle.get("json");
      __result.arguments.put("json", json);
    } else {
      __result.arguments.put("json", null);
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
    if (savedStateHandle.contains("url")) {
      String url;
      url = savedStateHandle.get("url");
      __result.arguments.put("url", url);
    } else {
      __result.arguments.put("url", null);
    }
    if (savedStateHandle.contains("feedId")) {
      String feedId;
      feedId = savedStateHandle.get("feedId");
      __result.arguments.put("feedId", feedId);
    } else {
      __result.arguments.put("feedId", null);
    }
    if (savedStateHandle.contains("feedReference")) {
      String feedReference;
      feedReference = savedStateHandle.get("feedReference");
      __result.arguments.put("feedReference", feedReference);
    } else {
      __result.arguments.put("feedReference", null);
    }
    if (savedStateHandle.contains("retainCarouselState")) {
      boolean retainCarouselState;
      // The value is unboxed into a primitive here, so a key present with a null value throws
      // NullPointerException instead of falling back to false.
      retainCarouselState = savedStateHandle.get("retainCarouselState");
      __result.arguments.put("retainCarouselState", retainCarouselState);
    } else {
      __result.arguments.put("retainCarouselState", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getJson() {
    return (String) arguments.get("json");
  }

  @SuppressWarnings("unchecked")
  public String getSourceScreen() {
    return (String) arguments.get("sourceScreen");
  }

  @SuppressWarnings("unchecked")
  public String getUrl() {
    return (String) arguments.get("url");
  }

  @SuppressWarnings("unchecked")
  public String getFeedId() {
    return (String) arguments.get("feedId");
  }

  @SuppressWarnings("unchecked")
  public String getFeedReference() {
    return (String) arguments.get("feedReference");
  }

  @SuppressWarnings("unchecked")
  public boolean getRetainCarouselState() {
    // Unboxes the stored Boolean. The readers always store one, but a Builder-built instance needs
    // setRetainCarouselState first, otherwise unboxing the missing value throws
    // NullPointerException. equals, hashCode and toString call this getter too.
    return (boolean) arguments.get("retainCarouselState");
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
    ContentGroupFragmentArgs that = (ContentGroupFragmentArgs) object;
    // Key presence is checked before each value. Example: a Builder given only sourceScreen "" and
    // retainCarouselState false returns the same getter values as fromBundle of an empty bundle,
    // yet the two are unequal because only the latter contains json.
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
    // Both sides are unboxed primitives here, so == compares the values rather than object
    // identity.
    if (getRetainCarouselState() != that.getRetainCarouselState()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the six values with multiplier 31, null counting as 0 and true as 1. With all defaults
    // the strings add 0 and the result is 31 to the sixth power, 887503681; with
    // retainCarouselState true it is 887503682.
    int result = 1;
    result = 31 * result + (getJson() != null ? getJson().hashCode() : 0);
    result = 31 * result + (getSourceScreen() != null ? getSourceScreen().hashCode() : 0);
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + (getFeedId() != null ? getFeedId().hashCode() : 0);
    result = 31 * result + (getFeedReference() != null ? getFeedReference().hashCode() : 0);
    result = 31 * result + (getRetainCarouselState() ? 1 : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public String toString() {
    // Absent and null strings both print as "null".
    return "ContentGroupFragmentArgs{"
        + "json=" + getJson()
        + ", sourceScreen=" + getSourceScreen()
        + ", url=" + getUrl()
        + ", feedId=" + getFeedId()
        + ", feedReference=" + getFeedReference()
        + ", retainCarouselState=" + getRetainCarouselState()
        + "}";
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __outBundle = new Bundle();
    // Each absent key is written with the reader's default (null, "" for sourceScreen, false for
    // the flag), so the output bundle holds all six keys.
    if (arguments.containsKey("json")) {
      String json = (String) arguments.get("json");
      __outBundle.putString("json", json);
    } else {
      __outBundle.putString("json", null);
    }
    if (arguments.containsKey("sourceScreen")) {
      String sourceScreen = (String) arguments.get("sourceScreen");
      __outBundle.putString("sourceScreen", sourceScreen);
    } else {
      __outBundle.putString("sourceScreen", "");
    }
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __outBundle.putString("url", url);
    } else {
      __outBundle.putString("url", null);
    }
    if (arguments.containsKey("feedId")) {
      String feedId = (String) arguments.get("feedId");
      __outBundle.putString("feedId", feedId);
    } else {
      __outBundle.putString("feedId", null);
    }
    if (arguments.containsKey("feedReference")) {
      String feedReference = (String) arguments.get("feedReference");
      __outBundle.putString("feedReference", feedReference);
    } else {
      __outBundle.putString("feedReference", null);
    }
    if (arguments.containsKey("retainCarouselState")) {
      // The cast unboxes the stored Boolean before putBoolean stores it as a primitive.
      boolean retainCarouselState = (boolean) arguments.get("retainCarouselState");
      __outBundle.putBoolean("retainCarouselState", retainCarouselState);
    } else {
      __outBundle.putBoolean("retainCarouselState", false);
    }
    return __outBundle;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle key for key, with the same defaults, writing into a new SavedStateHandle.
    SavedStateHandle __outSavedStateHandle = new SavedStateHandle();
    if (arguments.containsKey("json")) {
      String json = (String) arguments.get("json");
      __outSavedStateHandle.set("json", json);
    } else {
      __outSavedStateHandle.set("json", null);
    }
    if (arguments.containsKey("sourceScreen")) {
      String sourceScreen = (String) arguments.get("sourceScreen");
      __outSavedStateHandle.set("sourceScreen", sourceScreen);
    } else {
      __outSavedStateHandle.set("sourceScreen", "");
    }
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __outSavedStateHandle.set("url", url);
    } else {
      __outSavedStateHandle.set("url", null);
    }
    if (arguments.containsKey("feedId")) {
      String feedId = (String) arguments.get("feedId");
      __outSavedStateHandle.set("feedId", feedId);
    } else {
      __outSavedStateHandle.set("feedId", null);
    }
    if (arguments.containsKey("feedReference")) {
      String feedReference = (String) arguments.get("feedReference");
      __outSavedStateHandle.set("feedReference", feedReference);
    } else {
      __outSavedStateHandle.set("feedReference", null);
    }
    if (arguments.containsKey("retainCarouselState")) {
      boolean retainCarouselState = (boolean) arguments.get("retainCarouselState");
      // Stored boxed, so fromSavedStateHandle can unbox it back into a primitive.
      __outSavedStateHandle.set("retainCarouselState", retainCarouselState);
    } else {
      __outSavedStateHandle.set("retainCarouselState", false);
    }
    return __outSavedStateHandle;
  }

  public static final class Builder {
    /**
     * Keys appear only through setters or when copied from an existing instance.
     */
    private final HashMap arguments = new HashMap();

    public Builder(ContentGroupFragmentArgs original) {
    // Copies the original's entries, so builder edits do not change the original.
    this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public ContentGroupFragmentArgs build() {
      // The constructor copies this map, so the builder can be changed and reused after build.
      ContentGroupFragmentArgs result = new ContentGroupFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setJson(@Nullable String json) {
            this.arguments.put("json", json);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSourceScreen(@NonNull String sourceScreen) {
      // sourceScreen may be omitted but never set to null.
      if (sourceScreen == null) {
        throw new IllegalArgumentException("Argument \"sourceScreen\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sourceScreen", sourceScreen);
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
    public Builder setFeedId(@Nullable String feedId) {
            this.arguments.put("feedId", feedId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setFeedReference(@Nullable String feedReference) {
            this.arguments.put("feedReference", feedReference);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setRetainCarouselState(boolean retainCarouselState) {
            // Autoboxed into a Boolean in the map, which the getters unbox again.
            this.arguments.put("retainCarouselState", retainCarouselState);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getJson() {
      return (String) arguments.get("json");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSourceScreen() {
      // Yields null if setSourceScreen was never called and the builder did not start from an
      // existing instance.
      return (String) arguments.get("sourceScreen");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFeedId() {
      return (String) arguments.get("feedId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFeedReference() {
      return (String) arguments.get("feedReference");
    }

    @SuppressWarnings("unchecked")
    public boolean getRetainCarouselState() {
      // Throws NullPointerException when the flag was never set, because the missing value cannot
      // be unboxed.
      return (boolean) arguments.get("retainCarouselState");
    }
  }
}
