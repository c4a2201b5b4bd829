/*
 * Holds the storefront group screen's navigation arguments (group, filter, params and is_root) in
 * one untyped map, and converts them to and from a Bundle and a SavedStateHandle under the same
 * string keys. The two read paths require group, accept a null filter, default params to "{}" and
 * default is_root to false. The write paths apply the same defaults to keys missing from the map.
 * Builder fills a separate map and passes it to the private map constructor, while equals and
 * hashCode compare the four values.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class StorefrontGroupFragmentArgs implements NavArgs {
  /**
   * Values are a String, a Boolean for is_root, or null, keyed by the argument names used in
   * bundles.
   */
  private final HashMap arguments = new HashMap();

  private StorefrontGroupFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private StorefrontGroupFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so a builder changed after build does not alter the instance it
    // produced.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static StorefrontGroupFragmentArgs fromBundle(@NonNull Bundle bundle) {
    StorefrontGroupFragmentArgs __result = new StorefrontGroupFragmentArgs();
    // Sets the class loader before reading, even though the values read here are only strings and
    // a boolean.
    bundle.setClassLoader(StorefrontGroupFragmentArgs.class.getClassLoader());
    // group has no default. A missing key or a null value throws IllegalArgumentException.
    if (bundle.containsKey("group")) {
      String group;
      group = bundle.getString("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      throw new IllegalArgumentException("Required argument \"group\" is missing and does not have an android:defaultValue");
    }
    // Here filter is a plain String rather than a Bundle, and a null value is accepted.
    if (bundle.containsKey("filter")) {
      String filter;
      filter = bundle.getString("filter");
      __result.arguments.put("filter", filter);
    } else {
      __result.arguments.put("filter", null);
    }
    // params may be absent, which gives "{}", but a key present with a null value is rejected.
    if (bundle.containsKey("params")) {
      String params;
      params = bundle.getString("params");
      if (params == null) {
        throw new IllegalArgumentException("Argument \"params\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("params", params);
    } else {
      __result.arguments.put("params", "{}");
    }
    // is_root defaults to false when absent. getBoolean also returns false when the stored value
    // is not a boolean.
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
  public static StorefrontGroupFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    StorefrontGroupFragmentArgs __result = new StorefrontGroupFragmentArgs();
    if (savedStateHandle.contains("group")) {
      String group;
      group = savedStateHandle.get("group");
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("group", group);
    } else {
      throw new IllegalArgumentException("Required argument \"group\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("filter")) {
      String filter;
      filter = savedStateHandle.get("filter");
      __result.arguments.put("filter", filter);
    } else {
      __result.arguments.put("filter", null);
    }
    if (savedStateHandle.contains("params")) {
      String params;
      params = savedStateHandle.get("params");
      if (params == null) {
        throw new IllegalArgumentException("Argument \"params\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("params", params);
    } else {
      __result.arguments.put("params", "{}");
    }
    if (savedStateHandle.contains("is_root")) {
      boolean isRoot;
      // The stored Boolean is unboxed by this assignment, so a key present with a null value
      // throws NullPointerException here.
      isRoot = savedStateHandle.get("is_root");
      __result.arguments.put("is_root", isRoot);
    } else {
      __result.arguments.put("is_root", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getFilter() {
    return (String) arguments.get("filter");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getGroup() {
    return (String) arguments.get("group");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsRoot() {
    // Unboxes the stored Boolean. Instances from either read path always hold it, with false as
    // the default.
    return (boolean) arguments.get("is_root");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getParams() {
    return (String) arguments.get("params");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // group is copied only when present, because it has no default.
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.putString("group", group);
    }
    if (arguments.containsKey("filter")) {
      String filter = (String) arguments.get("filter");
      __result.putString("filter", filter);
    } else {
      // A missing filter is written as an explicit null entry, so the key is always present in the
      // result.
      __result.putString("filter", null);
    }
    if (arguments.containsKey("params")) {
      String params = (String) arguments.get("params");
      __result.putString("params", params);
    } else {
      __result.putString("params", "{}");
    }
    if (arguments.containsKey("is_root")) {
      boolean isRoot = (boolean) arguments.get("is_root");
      __result.putBoolean("is_root", isRoot);
    } else {
      // Missing is_root is written as false, the same default the read paths use.
      __result.putBoolean("is_root", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Follows toBundle entry by entry, with the same defaults, but writes into a new
    // SavedStateHandle.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.set("group", group);
    }
    if (arguments.containsKey("filter")) {
      String filter = (String) arguments.get("filter");
      __result.set("filter", filter);
    } else {
      __result.set("filter", null);
    }
    if (arguments.containsKey("params")) {
      String params = (String) arguments.get("params");
      __result.set("params", params);
    } else {
      __result.set("params", "{}");
    }
    if (arguments.containsKey("is_root")) {
      boolean isRoot = (boolean) arguments.get("is_root");
      __result.set("is_root", isRoot);
    } else {
      __result.set("is_root", false);
    }
    return __result;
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
    StorefrontGroupFragmentArgs that = (StorefrontGroupFragmentArgs) object;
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
    if (getParams() != null ? !getParams().equals(that.getParams()) : that.getParams() != null) {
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
    result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
    result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
    result = 31 * result + (getParams() != null ? getParams().hashCode() : 0);
    result = 31 * result + (getIsRoot() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "StorefrontGroupFragmentArgs{"
        + "group=" + getGroup()
        + ", filter=" + getFilter()
        + ", params=" + getParams()
        + ", isRoot=" + getIsRoot()
        + "}";
  }

  /**
   * Collects arguments for build, which copies this map into a new instance, so one builder can
   * produce several instances.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull StorefrontGroupFragmentArgs original) {
      // Starts from every key of original, including explicit nulls and defaults.
      this.arguments.putAll(original.arguments);
    }

    /**
     * Seeds only group. filter, params and is_root stay absent until their setters run.
     */
    public Builder(@NonNull String group) {
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
    }

    @NonNull
    public StorefrontGroupFragmentArgs build() {
      StorefrontGroupFragmentArgs result = new StorefrontGroupFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setFilter(@Nullable String filter) {
      this.arguments.put("filter", filter);
      return this;
    }

    @NonNull
    public Builder setGroup(@NonNull String group) {
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @NonNull
    public Builder setIsRoot(boolean isRoot) {
      // Stores the flag as a boxed Boolean, which getIsRoot later unboxes.
      this.arguments.put("is_root", isRoot);
      return this;
    }

    @NonNull
    public Builder setParams(@NonNull String params) {
      // The runtime check is needed because @NonNull does not reject a null at run time.
      if (params == null) {
        throw new IllegalArgumentException("Argument \"params\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("params", params);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFilter() {
      return (String) arguments.get("filter");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroup() {
      return (String) arguments.get("group");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsRoot() {
      return (boolean) arguments.get("is_root");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getParams() {
      return (String) arguments.get("params");
    }
  }
}
