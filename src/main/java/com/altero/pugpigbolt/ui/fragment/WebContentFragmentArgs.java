/*
 * Holds the nine navigation arguments of a web content screen in one string-keyed map, and
 * converts them to and from a Bundle and a SavedStateHandle. The two static readers require
 * targetUri and source, and throw IllegalArgumentException if either is missing or null. They fill
 * each absent optional key with a default: null for the strings, 65793 for the three int keys, and
 * false for is_unmanaged. The typed getters, equals, hashCode and toString all read that same map.
 * The nested Builder edits its own map and hands a fresh copy of it to each instance it builds.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class WebContentFragmentArgs implements NavArgs {
  /**
   * Single store for every argument, keyed by the same strings used in the Bundle and the
   * SavedStateHandle, so a renamed key must be changed in every reader, writer and getter. Values
   * are boxed Integer and Boolean objects, and the getters unbox them.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by the two static readers, which fill the map key by key.
   */
  private WebContentFragmentArgs() {
  }

  /**
   * Used by Builder.build; putAll copies the entries, so later Builder calls do not change an
   * instance already built.
   */
  private WebContentFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static WebContentFragmentArgs fromBundle(@NonNull Bundle bundle) {
    WebContentFragmentArgs __result = new WebContentFragmentArgs();
    // Sets the bundle's class loader to this class's loader before any value is read, so parcelled
    // contents are unmarshalled with a loader that can see the app's classes.
    bundle.setClassLoader(WebContentFragmentArgs.class.getClassLoader());
    // Required key: an absent key and a null value both end in IllegalArgumentException, so a
    // returned instance always holds a non-null targetUri.
    if (bundle.containsKey("targetUri")) {
      String targetUri;
      targetUri = bundle.getString("targetUri");
      if (targetUri == null) {
        throw new IllegalArgumentException("Argument \"targetUri\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("targetUri", targetUri);
    } else {
      throw new IllegalArgumentException("Required argument \"targetUri\" is missing and does not have an android:defaultValue");
    }
    // Optional key: a present key whose value is null is stored as null, the same as an absent
    // key.
    if (bundle.containsKey("title")) {
      String title;
      title = bundle.getString("title");
      __result.arguments.put("title", title);
    } else {
      // Putting null explicitly keeps the key present, which matters because equals compares key
      // presence as well as value.
      __result.arguments.put("title", null);
    }
    if (bundle.containsKey("toolbarFont")) {
      String toolbarFont;
      toolbarFont = bundle.getString("toolbarFont");
      __result.arguments.put("toolbarFont", toolbarFont);
    } else {
      __result.arguments.put("toolbarFont", null);
    }
    // getInt on a present key gives its int. An absent key stores 65793 instead, so instances made
    // here always have an entry for getToolbarTintColour to unbox.
    if (bundle.containsKey("toolbarTintColour")) {
      int toolbarTintColour;
      toolbarTintColour = bundle.getInt("toolbarTintColour");
      __result.arguments.put("toolbarTintColour", toolbarTintColour);
    } else {
      __result.arguments.put("toolbarTintColour", 65793);
    }
    if (bundle.containsKey("toolbarBackgroundColour")) {
      int toolbarBackgroundColour;
      toolbarBackgroundColour = bundle.getInt("toolbarBackgroundColour");
      __result.arguments.put("toolbarBackgroundColour", toolbarBackgroundColour);
    } else {
      __result.arguments.put("toolbarBackgroundColour", 65793);
    }
    if (bundle.containsKey("backgroundColour")) {
      int backgroundColour;
      backgroundColour = bundle.getInt("backgroundColour");
      __result.arguments.put("backgroundColour", backgroundColour);
    } else {
      __result.arguments.put("backgroundColour", 65793);
    }
    if (bundle.containsKey("analyticsScreenName")) {
      String analyticsScreenName;
      analyticsScreenName = bundle.getString("analyticsScreenName");
      __result.arguments.put("analyticsScreenName", analyticsScreenName);
    } else {
      __result.arguments.put("analyticsScreenName", null);
    }
    // Same rule as targetUri: source must be present and non-null, or the read fails.
    if (bundle.containsKey("source")) {
      String source;
      source = bundle.getString("source");
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("source", source);
    } else {
      throw new IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue");
    }
    // The stored key is "is_unmanaged", while the getter and the Builder setter use IsUnmanaged,
    // so both spellings must be kept in step.
    if (bundle.containsKey("is_unmanaged")) {
      boolean isUnmanaged;
      isUnmanaged = bundle.getBoolean("is_unmanaged");
      __result.arguments.put("is_unmanaged", isUnmanaged);
    } else {
      __result.arguments.put("is_unmanaged", false);
    }
    return __result;
  }

  /**
   * Mirrors fromBundle key for key, with the same defaults and exceptions, but reads from a
   * SavedStateHandle; no class loader is set here.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public static WebContentFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    WebContentFragmentArgs __result = new WebContentFragmentArgs();
    if (savedStateHandle.contains("targetUri")) {
      String targetUri;
      targetUri = savedStateHandle.get("targetUri");
      if (targetUri == null) {
        throw new IllegalArgumentException("Argument \"targetUri\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("targetUri", targetUri);
    } else {
      throw new IllegalArgumentException("Required argument \"targetUri\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("title")) {
      String title;
      title = savedStateHandle.get("title");
      __result.arguments.put("title", title);
    } else {
      __result.arguments.put("title", null);
    }
    if (savedStateHandle.contains("toolbarFont")) {
      String toolbarFont;
      toolbarFont = savedStateHandle.get("toolbarFont");
      __result.arguments.put("toolbarFont", toolbarFont);
    } else {
      __result.arguments.put("toolbarFont", null);
    }
    if (savedStateHandle.contains("toolbarTintColour")) {
      int toolbarTintColour;
      // Assigning the Object from get to an int unboxes it, so the stored value must be an
      // Integer.
      toolbarTintColour = savedStateHandle.get("toolbarTintColour");
      __result.arguments.put("toolbarTintColour", toolbarTintColour);
    } else {
      __result.arguments.put("toolbarTintColour", 65793);
    }
    if (savedStateHandle.contains("toolbarBackgroundColour")) {
      int toolbarBackgroundColour;
      toolbarBackgroundColour = savedStateHandle.get("toolbarBackgroundColour");
      __result.arguments.put("toolbarBackgroundColour", toolbarBackgroundColour);
    } else {
      __result.arguments.put("toolbarBackgroundColour", 65793);
    }
    if (savedStateHandle.contains("backgroundColour")) {
      int backgroundColour;
      backgroundColour = savedStateHandle.get("backgroundColour");
      __result.arguments.put("backgroundColour", backgroundColour);
    } else {
      __result.arguments.put("backgroundColour", 65793);
    }
    if (savedStateHandle.contains("analyticsScreenName")) {
      String analyticsScreenName;
      analyticsScreenName = savedStateHandle.get("analyticsScreenName");
      __result.arguments.put("analyticsScreenName", analyticsScreenName);
    } else {
      __result.arguments.put("analyticsScreenName", null);
    }
    if (savedStateHandle.contains("source")) {
      String source;
      source = savedStateHandle.get("source");
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("source", source);
    } else {
      throw new IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("is_unmanaged")) {
      boolean isUnmanaged;
      isUnmanaged = savedStateHandle.get("is_unmanaged");
      __result.arguments.put("is_unmanaged", isUnmanaged);
    } else {
      __result.arguments.put("is_unmanaged", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getAnalyticsScreenName() {
    // Casts the raw map value. It is nullable because the readers and setAnalyticsScreenName may
    // store null here.
    return (String) arguments.get("analyticsScreenName");
  }

  @SuppressWarnings("unchecked")
  public int getBackgroundColour() {
    // Unboxes the stored Integer, which relies on the key having been filled; both static readers
    // guarantee this.
    return (int) arguments.get("backgroundColour");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsUnmanaged() {
    // Reads the snake-case key written by the readers and by setIsUnmanaged.
    return (boolean) arguments.get("is_unmanaged");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getSource() {
    // Non-null holds because the readers, the Builder constructor and setSource all reject a null
    // source.
    return (String) arguments.get("source");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getTargetUri() {
    // Same guarantee as getSource, enforced by the same three paths for targetUri.
    return (String) arguments.get("targetUri");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getTitle() {
    return (String) arguments.get("title");
  }

  @SuppressWarnings("unchecked")
  public int getToolbarBackgroundColour() {
    return (int) arguments.get("toolbarBackgroundColour");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getToolbarFont() {
    return (String) arguments.get("toolbarFont");
  }

  @SuppressWarnings("unchecked")
  public int getToolbarTintColour() {
    return (int) arguments.get("toolbarTintColour");
  }

  /**
   * Two objects are equal only when both are exactly this class and, for every key, both maps
   * agree on whether the key is present and on its value. Strings compare with equals, with null
   * equal to null; ints and the boolean compare with ==.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    WebContentFragmentArgs that = (WebContentFragmentArgs) object;
    if (arguments.containsKey("targetUri") != that.arguments.containsKey("targetUri")) {
      return false;
    }
    // Null-safe comparison: if this side is null the other side must also be null; otherwise
    // String.equals decides.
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
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the nine values in the same order as equals, starting from 1 and using the 31
    // multiplier. A null string adds 0, each int adds itself, and the boolean adds 1 or 0.
    // Example: if targetUri hashes to 5, the first step gives 31*1+5 = 36, and each later step
    // multiplies the running value by 31 before adding the next field's hash. Overflow wraps
    // silently.
    int result = 1;
    result = 31 * result + (getTargetUri() != null ? getTargetUri().hashCode() : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getToolbarFont() != null ? getToolbarFont().hashCode() : 0);
    result = 31 * result + getToolbarTintColour();
    result = 31 * result + getToolbarBackgroundColour();
    result = 31 * result + getBackgroundColour();
    result = 31 * result + (getAnalyticsScreenName() != null ? getAnalyticsScreenName().hashCode() : 0);
    result = 31 * result + (getSource() != null ? getSource().hashCode() : 0);
    result = 31 * result + (getIsUnmanaged() ? 1 : 0);
    return result;
  }

  /**
   * Writes every key into a new Bundle under the names fromBundle reads, so for an instance
   * holding all nine keys, fromBundle(args.toBundle()) rebuilds equal arguments. Optional keys
   * missing from the map get the same defaults fromBundle would use.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // No else branch, because the required keys have no default; every construction path in this
    // class stores them, so they are always written.
    if (arguments.containsKey("targetUri")) {
      String targetUri = (String) arguments.get("targetUri");
      __result.putString("targetUri", targetUri);
    }
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __result.putString("title", title);
    } else {
      __result.putString("title", null);
    }
    if (arguments.containsKey("toolbarFont")) {
      String toolbarFont = (String) arguments.get("toolbarFont");
      __result.putString("toolbarFont", toolbarFont);
    } else {
      __result.putString("toolbarFont", null);
    }
    if (arguments.containsKey("toolbarTintColour")) {
      int toolbarTintColour = (int) arguments.get("toolbarTintColour");
      __result.putInt("toolbarTintColour", toolbarTintColour);
    } else {
      __result.putInt("toolbarTintColour", 65793);
    }
    if (arguments.containsKey("toolbarBackgroundColour")) {
      int toolbarBackgroundColour = (int) arguments.get("toolbarBackgroundColour");
      __result.putInt("toolbarBackgroundColour", toolbarBackgroundColour);
    } else {
      __result.putInt("toolbarBackgroundColour", 65793);
    }
    if (arguments.containsKey("backgroundColour")) {
      int backgroundColour = (int) arguments.get("backgroundColour");
      __result.putInt("backgroundColour", backgroundColour);
    } else {
      __result.putInt("backgroundColour", 65793);
    }
    if (arguments.containsKey("analyticsScreenName")) {
      String analyticsScreenName = (String) arguments.get("analyticsScreenName");
      __result.putString("analyticsScreenName", analyticsScreenName);
    } else {
      __result.putString("analyticsScreenName", null);
    }
    if (arguments.containsKey("source")) {
      String source = (String) arguments.get("source");
      __result.putString("source", source);
    }
    // Written with putBoolean; an absent key is written as false.
    if (arguments.containsKey("is_unmanaged")) {
      boolean isUnmanaged = (boolean) arguments.get("is_unmanaged");
      __result.putBoolean("is_unmanaged", isUnmanaged);
    } else {
      __result.putBoolean("is_unmanaged", false);
    }
    return __result;
  }

  /**
   * Same key-by-key copy as toBundle, but stored with set into a SavedStateHandle, so
   * fromSavedStateHandle reads it back with matching names and defaults.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("targetUri")) {
      String targetUri = (String) arguments.get("targetUri");
      __result.set("targetUri", targetUri);
    }
    if (arguments.containsKey("title")) {
      String title = (String) arguments.get("title");
      __result.set("title", title);
    } else {
      __result.set("title", null);
    }
    if (arguments.containsKey("toolbarFont")) {
      String toolbarFont = (String) arguments.get("toolbarFont");
      __result.set("toolbarFont", toolbarFont);
    } else {
      __result.set("toolbarFont", null);
    }
    if (arguments.containsKey("toolbarTintColour")) {
      int toolbarTintColour = (int) arguments.get("toolbarTintColour");
      __result.set("toolbarTintColour", toolbarTintColour);
    } else {
      __result.set("toolbarTintColour", 65793);
    }
    if (arguments.containsKey("toolbarBackgroundColour")) {
      int toolbarBackgroundColour = (int) arguments.get("toolbarBackgroundColour");
      __result.set("toolbarBackgroundColour", toolbarBackgroundColour);
    } else {
      __result.set("toolbarBackgroundColour", 65793);
    }
    if (arguments.containsKey("backgroundColour")) {
      int backgroundColour = (int) arguments.get("backgroundColour");
      __result.set("backgroundColour", backgroundColour);
    } else {
      __result.set("backgroundColour", 65793);
    }
    if (arguments.containsKey("analyticsScreenName")) {
      String analyticsScreenName = (String) arguments.get("analyticsScreenName");
      __result.set("analyticsScreenName", analyticsScreenName);
    } else {
      __result.set("analyticsScreenName", null);
    }
    if (arguments.containsKey("source")) {
      String source = (String) arguments.get("source");
      __result.set("source", source);
    }
    if (arguments.containsKey("is_unmanaged")) {
      boolean isUnmanaged = (boolean) arguments.get("is_unmanaged");
      __result.set("is_unmanaged", isUnmanaged);
    } else {
      __result.set("is_unmanaged", false);
    }
    return __result;
  }

  @Override
  public String toString() {
    // Lists all nine values through the getters in the same order as hashCode, so null strings
    // print as "null".
    return "WebContentFragmentArgs{"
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

  /**
   * Mutable map of arguments that becomes a WebContentFragmentArgs. Start either from an existing
   * instance or from the two required values, chain setters, then call build.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressLint("UnknownNullness")
    public Builder(WebContentFragmentArgs original) {
      // Copies the original's entries, so edits through this Builder leave the original unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String targetUri, @NonNull String source) {
      if (targetUri == null) {
        throw new IllegalArgumentException("Argument \"targetUri\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("targetUri", targetUri);
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("source", source);
    }

    /**
     * Each call passes the current map to the private constructor, which copies it. The Builder
     * can therefore keep being changed and built again without affecting earlier results.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public WebContentFragmentArgs build() {
      WebContentFragmentArgs result = new WebContentFragmentArgs(arguments);
      return result;
    }

    /**
     * Optional setters store any value, null included, and return this for chaining. A stored null
     * reads back as null from the getter, and toBundle writes it as null.
     */
    @NonNull
    public Builder setAnalyticsScreenName(@Nullable String analyticsScreenName) {
      this.arguments.put("analyticsScreenName", analyticsScreenName);
      return this;
    }

    @NonNull
    public Builder setBackgroundColour(int backgroundColour) {
      this.arguments.put("backgroundColour", backgroundColour);
      return this;
    }

    @NonNull
    public Builder setIsUnmanaged(boolean isUnmanaged) {
      this.arguments.put("is_unmanaged", isUnmanaged);
      return this;
    }

    /**
     * Rejects null the same way the constructor does, so the required keys can be replaced but
     * never cleared.
     */
    @NonNull
    public Builder setSource(@NonNull String source) {
      if (source == null) {
        throw new IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("source", source);
      return this;
    }

    @NonNull
    public Builder setTargetUri(@NonNull String targetUri) {
      if (targetUri == null) {
        throw new IllegalArgumentException("Argument \"targetUri\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("targetUri", targetUri);
      return this;
    }

    @NonNull
    public Builder setTitle(@Nullable String title) {
      this.arguments.put("title", title);
      return this;
    }

    @NonNull
    public Builder setToolbarBackgroundColour(int toolbarBackgroundColour) {
      this.arguments.put("toolbarBackgroundColour", toolbarBackgroundColour);
      return this;
    }

    @NonNull
    public Builder setToolbarFont(@Nullable String toolbarFont) {
      this.arguments.put("toolbarFont", toolbarFont);
      return this;
    }

    @NonNull
    public Builder setToolbarTintColour(int toolbarTintColour) {
      this.arguments.put("toolbarTintColour", toolbarTintColour);
      return this;
    }

    /**
     * Builder getters read the Builder's own map, so they reflect the setters called so far. The
     * int and boolean getters unbox, so they expect their key to have been set or copied in from
     * an original.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public String getAnalyticsScreenName() {
      return (String) arguments.get("analyticsScreenName");
    }

    @SuppressWarnings("unchecked")
    public int getBackgroundColour() {
      return (int) arguments.get("backgroundColour");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsUnmanaged() {
      return (boolean) arguments.get("is_unmanaged");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getSource() {
      return (String) arguments.get("source");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTargetUri() {
      return (String) arguments.get("targetUri");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getTitle() {
      return (String) arguments.get("title");
    }

    @SuppressWarnings("unchecked")
    public int getToolbarBackgroundColour() {
      return (int) arguments.get("toolbarBackgroundColour");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getToolbarFont() {
      return (String) arguments.get("toolbarFont");
    }

    @SuppressWarnings("unchecked")
    public int getToolbarTintColour() {
      return (int) arguments.get("toolbarTintColour");
    }
  }
}
