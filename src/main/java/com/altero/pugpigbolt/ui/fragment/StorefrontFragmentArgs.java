/*
 * Holds the storefront screen's navigation arguments (group, filter, filter_name and params) in
 * one untyped map, and moves them between that map, a Bundle and a SavedStateHandle under the same
 * string keys. fromBundle and fromSavedStateHandle check each incoming value and fill in defaults.
 * The getters cast values back out of the map, and toBundle and toSavedStateHandle write them
 * back. Builder either copies an existing instance's map or starts from a group, and build hands
 * its map to the private map constructor. group is required on both read paths, filter and
 * filter_name may be null, and params falls back to "{}".
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class StorefrontFragmentArgs implements NavArgs {
  /**
   * Keys are the argument names used in bundles, and values are a String, a Bundle or null. A key
   * present with a null value is not the same, for equals, as a key that is absent.
   */
  private final HashMap arguments = new HashMap();

  private StorefrontFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private StorefrontFragmentArgs(HashMap argumentsMap) {
    // Copies the entries into this instance's own map, so later Builder setters do not change an
    // instance that was already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static StorefrontFragmentArgs fromBundle(@NonNull Bundle bundle) {
    StorefrontFragmentArgs __result = new StorefrontFragmentArgs();
    // Sets the class loader before any read, so a nested filter Bundle holding app Parcelables can
    // be unmarshalled with the loader that loaded this class.
    bundle.setClassLoader(StorefrontFragmentArgs.class.getClassLoader());
    // group has no default. A missing key and a key mapped to null both throw
    // IllegalArgumentException, so every caller navigating here must supply it.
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
    if (bundle.containsKey("filter")) {
      Bundle filter;
      // Bundle implements Parcelable, so this test is always true and the exception branch is
      // never reached. The value is read with the untyped get and cast.
      if (Parcelable.class.isAssignableFrom(Bundle.class) || Serializable.class.isAssignableFrom(Bundle.class)) {
        filter = (Bundle) bundle.get("filter");
      } else {
        throw new UnsupportedOperationException(Bundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __result.arguments.put("filter", filter);
    } else {
      // An absent filter is stored as an explicit null, so afterwards the key is present.
      __result.arguments.put("filter", null);
    }
    if (bundle.containsKey("filter_name")) {
      String filterName;
      filterName = bundle.getString("filter_name");
      __result.arguments.put("filter_name", filterName);
    } else {
      __result.arguments.put("filter_name", null);
    }
    // params may be absent, which gives the "{}" default, but a key present with a null value is
    // rejected.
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
    return __result;
  }

  @NonNull
  public static StorefrontFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    // Applies the same rules as fromBundle to the values in a SavedStateHandle. There is no class
    // loader step here.
    StorefrontFragmentArgs __result = new StorefrontFragmentArgs();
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
      Bundle filter;
      // The generic get is cast by this assignment, so a stored value that is not a Bundle fails
      // here with ClassCastException.
      filter = savedStateHandle.get("filter");
      __result.arguments.put("filter", filter);
    } else {
      __result.arguments.put("filter", null);
    }
    if (savedStateHandle.contains("filter_name")) {
      String filterName;
      filterName = savedStateHandle.get("filter_name");
      __result.arguments.put("filter_name", filterName);
    } else {
      __result.arguments.put("filter_name", null);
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
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public Bundle getFilter() {
    // Returns null both when filter was absent and when it was set to null.
    return (Bundle) arguments.get("filter");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getFilterName() {
    return (String) arguments.get("filter_name");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getGroup() {
    // Non-null for instances from either read path, because both throw when group is missing.
    return (String) arguments.get("group");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getParams() {
    return (String) arguments.get("params");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // group is written only when present, since it has no default to fall back on.
    Bundle __result = new Bundle();
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.putString("group", group);
    }
    if (arguments.containsKey("filter")) {
      Bundle filter = (Bundle) arguments.get("filter");
      // Bundle is Parcelable, so this branch runs for every value, null included, and the filter
      // is stored with putParcelable.
      if (Parcelable.class.isAssignableFrom(Bundle.class) || filter == null) {
        __result.putParcelable("filter", (Parcelable) Parcelable.class.cast(filter));
      } else if (Serializable.class.isAssignableFrom(Bundle.class)) {
        __result.putSerializable("filter", (Serializable) Serializable.class.cast(filter));
      } else {
        throw new UnsupportedOperationException(Bundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // An absent filter is still written as a null entry, so the resulting Bundle always contains
      // the key.
      __result.putSerializable("filter", null);
    }
    if (arguments.containsKey("filter_name")) {
      String filterName = (String) arguments.get("filter_name");
      __result.putString("filter_name", filterName);
    } else {
      __result.putString("filter_name", null);
    }
    if (arguments.containsKey("params")) {
      String params = (String) arguments.get("params");
      __result.putString("params", params);
    } else {
      // Missing params becomes "{}", matching the default on the read paths, so a round trip
      // through toBundle and fromBundle yields "{}".
      __result.putString("params", "{}");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle entry by entry, with the same defaults, but writes into a new
    // SavedStateHandle.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("group")) {
      String group = (String) arguments.get("group");
      __result.set("group", group);
    }
    if (arguments.containsKey("filter")) {
      Bundle filter = (Bundle) arguments.get("filter");
      if (Parcelable.class.isAssignableFrom(Bundle.class) || filter == null) {
        __result.set("filter", (Parcelable) Parcelable.class.cast(filter));
      } else if (Serializable.class.isAssignableFrom(Bundle.class)) {
        __result.set("filter", (Serializable) Serializable.class.cast(filter));
      } else {
        throw new UnsupportedOperationException(Bundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.set("filter", null);
    }
    if (arguments.containsKey("filter_name")) {
      String filterName = (String) arguments.get("filter_name");
      __result.set("filter_name", filterName);
    } else {
      __result.set("filter_name", null);
    }
    if (arguments.containsKey("params")) {
      String params = (String) arguments.get("params");
      __result.set("params", params);
    } else {
      __result.set("params", "{}");
    }
    return __result;
  }

  /**
   * Compares key presence and then value for each argument in turn. An instance with filter absent
   * therefore differs from one with filter explicitly null, even though getFilter returns null for
   * both. Bundle does not override equals, so two filter Bundles are equal only when they are the
   * same object.
   */
  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    StorefrontFragmentArgs that = (StorefrontFragmentArgs) object;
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
    if (arguments.containsKey("filter_name") != that.arguments.containsKey("filter_name")) {
      return false;
    }
    if (getFilterName() != null ? !getFilterName().equals(that.getFilterName()) : that.getFilterName() != null) {
      return false;
    }
    if (arguments.containsKey("params") != that.arguments.containsKey("params")) {
      return false;
    }
    if (getParams() != null ? !getParams().equals(that.getParams()) : that.getParams() != null) {
      return false;
    }
    return true;
  }

  /**
   * Folds the four values with multiplier 31 and uses 0 for null, ignoring key presence, so
   * objects equal under equals still hash alike. With every value null the result goes 1, 31, 961,
   * 29791, 923521.
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getGroup() != null ? getGroup().hashCode() : 0);
    result = 31 * result + (getFilter() != null ? getFilter().hashCode() : 0);
    result = 31 * result + (getFilterName() != null ? getFilterName().hashCode() : 0);
    result = 31 * result + (getParams() != null ? getParams().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "StorefrontFragmentArgs{"
        + "group=" + getGroup()
        + ", filter=" + getFilter()
        + ", filterName=" + getFilterName()
        + ", params=" + getParams()
        + "}";
  }

  /**
   * Collects arguments in its own map. build copies that map into a new instance, so the builder
   * can keep being changed without affecting earlier results.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull StorefrontFragmentArgs original) {
      // Starts from every key of original, including explicit nulls and the params default.
      this.arguments.putAll(original.arguments);
    }

    /**
     * Seeds only group. filter, filter_name and params stay absent until their setters are called.
     */
    public Builder(@NonNull String group) {
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
    }

    @NonNull
    public StorefrontFragmentArgs build() {
      StorefrontFragmentArgs result = new StorefrontFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setFilter(@Nullable Bundle filter) {
      // Stores null as given, which still makes the filter key present.
      this.arguments.put("filter", filter);
      return this;
    }

    @NonNull
    public Builder setFilterName(@Nullable String filterName) {
      this.arguments.put("filter_name", filterName);
      return this;
    }

    @NonNull
    public Builder setGroup(@NonNull String group) {
      // This explicit check is needed because @NonNull is only an annotation and does not stop a
      // null at run time.
      if (group == null) {
        throw new IllegalArgumentException("Argument \"group\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("group", group);
      return this;
    }

    @NonNull
    public Builder setParams(@NonNull String params) {
      if (params == null) {
        throw new IllegalArgumentException("Argument \"params\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("params", params);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Bundle getFilter() {
      return (Bundle) arguments.get("filter");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFilterName() {
      return (String) arguments.get("filter_name");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getGroup() {
      return (String) arguments.get("group");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getParams() {
      return (String) arguments.get("params");
    }
  }
}
