/*
 * Holds the three navigation arguments of the saved timeline screen: group, which must not be null
 * and defaults to "UNKNOWN"; sub_group, which may be null and defaults to null; and is_root, which
 * defaults to false. Values live in an untyped map under the same string keys that are used in the
 * Bundle and SavedStateHandle. fromBundle and fromSavedStateHandle read a source, substituting the
 * defaults for absent keys, and toBundle and toSavedStateHandle write all three keys back, so a
 * round trip yields an equal object. Builder assembles an instance directly, and equals and
 * hashCode compare both key presence and values.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SavedTimelineFragmentArgs implements NavArgs {
  @SuppressWarnings("unchecked")
  private final HashMap arguments = new HashMap();

  private SavedTimelineFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SavedTimelineFragmentArgs(@NonNull HashMap argumentsMap) {
    // Copies the builder's entries, so later builder calls do not change an instance that has
    // already been built.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static SavedTimelineFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SavedTimelineFragmentArgs __result = new SavedTimelineFragmentArgs();
    // The class loader is set before any value is read so the Bundle can unparcel its contents.
    bundle.setClassLoader(SavedTimelineFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("group")) {
      String group;
      group = bundle.getString("group");
      // A group key that is present but null is rejected, while a missing key falls back to
      // "UNKNOWN".
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      __result.arguments.put("group", "UNKNOWN");
    }
    if (bundle.containsKey("sub_group")) {
      String subGroup;
      subGroup = bundle.getString("sub_group");
      // A null sub group is accepted as is.
      __result.arguments.put("sub_group", subGroup);
    } else {
      __result.arguments.put("sub_group", null);
    }
    if (bundle.containsKey("is_root")) {
      boolean isRoot;
      isRoot = bundle.getBoolean("is_root");
      __result.arguments.put("is_root", isRoot);
    } else {
      // A missing is_root means the screen is not a root.
      __result.arguments.put("is_root", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
  @NonNull
  public static SavedTimelineFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    SavedTimelineFragmentArgs __result = new SavedTimelineFragmentArgs();
    // Applies the same presence, null and default rules as fromBundle, reading from a
    // SavedStateHandle instead.
    if (savedStateHandle.contains("group")) {
      String group;
      group = savedStateHandle.get("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      __result.arguments.put("group", "UNKNOWN");
    }
    if (savedStateHandle.contains("sub_group")) {
      String subGroup;
      subGroup = savedStateHandle.get("sub_group");
      __result.arguments.put("sub_group", subGroup);
    } else {
      __result.arguments.put("sub_group", null);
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
    return (String) arguments.get("group");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getSubGroup() {
    return (String) arguments.get("sub_group");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsRoot() {
    // Unboxes the stored Boolean; both factory methods always store a value under this key.
    return (boolean) arguments.get("is_root");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Every key is written even when absent from the map, so fromBundle on the result never needs
    // its own defaults.
    Bundle __result = new Bundle();
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.putString("group", group);
    } else {
      __result.putString("group", "UNKNOWN");
    }
    if (arguments.containsKey("sub_group")) {
      String subGroup = (String) arguments.get("sub_group");
      __result.putString("sub_group", subGroup);
    } else {
      __result.putString("sub_group", null);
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
  @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle, writing the same keys and defaults into a new SavedStateHandle.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.set("group", group);
    } else {
      __result.set("group", "UNKNOWN");
    }
    if (arguments.containsKey("sub_group")) {
      String subGroup = (String) arguments.get("sub_group");
      __result.set("sub_group", subGroup);
    } else {
      __result.set("sub_group", null);
    }
    if (arguments.containsKey("is_root")) {
      boolean isRoot = (boolean) arguments.get("is_root");
      __result.set("is_root", isRoot);
    } else {
      __result.set("is_root", false);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SavedTimelineFragmentArgs that = (SavedTimelineFragmentArgs) object;
    // Two instances differ if only one holds a key, even when both getters would return null.
    if (arguments.containsKey("group") != that.arguments.containsKey("group")) {
      return false;
    }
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Standard 31-multiplier fold; for example, group "a" (hash 97), no sub group and isRoot true
    // give ((31+97)*31+0)*31+1 = 123009.
    result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
    result = 31 * result + (getSubGroup() != null ? getSubGroup().hashCode() : 0);
    result = 31 * result + (getIsRoot() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // For example: SavedTimelineFragmentArgs{group=saved, subGroup=null, isRoot=true}.
    return "SavedTimelineFragmentArgs{"
        + "group=" + getGroup()
        + ", subGroup=" + getSubGroup()
        + ", isRoot=" + getIsRoot()
        + "}";
  }

  public static final class Builder {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    /**
     * Starts from an existing instance's values so that one argument can be changed and the rest
     * kept.
     */
    public Builder(SavedTimelineFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Starts empty; a value that is never set reads as null from the built instance until toBundle
     * or toSavedStateHandle fills in its default.
     */
    public Builder() {
    }

    @NonNull
    public SavedTimelineFragmentArgs build() {
      SavedTimelineFragmentArgs result = new SavedTimelineFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public SavedTimelineFragmentArgs.Builder setGroup(@NonNull String group) {
      // A null group is rejected when it is set rather than later, when the instance is read.
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @NonNull
    public SavedTimelineFragmentArgs.Builder setSubGroup(@Nullable String subGroup) {
      // Null is allowed here and means the screen has no sub group.
      this.arguments.put("sub_group", subGroup);
      return this;
    }

    @NonNull
    public SavedTimelineFragmentArgs.Builder setIsRoot(boolean isRoot) {
      this.arguments.put("is_root", isRoot);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroup() {
      return (String) arguments.get("group");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getSubGroup() {
      return (String) arguments.get("sub_group");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRoot() {
      return (boolean) arguments.get("is_root");
    }
  }
}
