/*
 * Holds the fragment's five navigation arguments in one untyped map, keyed by the same strings
 * used in Bundle and SavedStateHandle. Both readers require name, url and isScrollable and throw
 * IllegalArgumentException when one is missing or a string is null; is_root and is_unmanaged
 * default to false. The writers copy back whatever is in the map and always write the two optional
 * flags, so a written bundle or handle reads back with the same values. The Builder fills its own
 * map and copies it into a new instance on build, and equals, hashCode and toString go through the
 * getters.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class WebViewFragmentArgs implements NavArgs {
  @SuppressWarnings("MismatchedReadAndWriteOfArray")
  private final HashMap arguments = new HashMap();

  /**
   * Used by the two factories, which then fill the map key by key.
   */
  private WebViewFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private WebViewFragmentArgs(HashMap argumentsMap) {
    // Copies the map, so later setter calls on the Builder that made it do not change this
    // instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static WebViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
    WebViewFragmentArgs __result = new WebViewFragmentArgs();
    // Set before any read so that bundle contents unparcel with this class's loader.
    bundle.setClassLoader(WebViewFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("name")) {
      String name;
      name = bundle.getString("name");
      // An empty string is accepted; only null or a missing key is rejected.
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("name", name);
    } else {
      throw new IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("url", url);
    } else {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isScrollable")) {
      boolean isScrollable;
      // Bundle.getBoolean returns false when the key holds a value of another type, so such a
      // value is read as false instead of failing.
      isScrollable = bundle.getBoolean("isScrollable");
      __result.arguments.put("isScrollable", isScrollable);
    } else {
      throw new IllegalArgumentException("Required argument \"isScrollable\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("is_root")) {
      boolean isRoot;
      isRoot = bundle.getBoolean("is_root");
      __result.arguments.put("is_root", isRoot);
    } else {
      // Absent optional flags are stored as false so their getters can unbox them safely.
      __result.arguments.put("is_root", false);
    }
    if (bundle.containsKey("is_unmanaged")) {
      boolean isUnmanaged;
      isUnmanaged = bundle.getBoolean("is_unmanaged");
      __result.arguments.put("is_unmanaged", isUnmanaged);
    } else {
      __result.arguments.put("is_unmanaged", false);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static WebViewFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    // Mirrors fromBundle key for key, but reads through casts, so a wrong value type throws
    // ClassCastException, not a silent default.
    WebViewFragmentArgs __result = new WebViewFragmentArgs();
    if (savedStateHandle.contains("name")) {
      String name;
      name = (String) savedStateHandle.get("name");
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("name", name);
    } else {
      throw new IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("url")) {
      String url;
      url = (String) savedStateHandle.get("url");
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("url", url);
    } else {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("isScrollable")) {
      boolean isScrollable;
      // Unboxing a stored null here throws NullPointerException, even though the key exists.
      isScrollable = (boolean) savedStateHandle.get("isScrollable");
      __result.arguments.put("isScrollable", isScrollable);
    } else {
      throw new IllegalArgumentException("Required argument \"isScrollable\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("is_root")) {
      boolean isRoot;
      isRoot = (boolean) savedStateHandle.get("is_root");
      __result.arguments.put("is_root", isRoot);
    } else {
      __result.arguments.put("is_root", false);
    }
    if (savedStateHandle.contains("is_unmanaged")) {
      boolean isUnmanaged;
      isUnmanaged = (boolean) savedStateHandle.get("is_unmanaged");
      __result.arguments.put("is_unmanaged", isUnmanaged);
    } else {
      __result.arguments.put("is_unmanaged", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getName() {
    // Instances from either factory always hold a non-null name, because the factories reject
    // anything else.
    return (String) arguments.get("name");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getUrl() {
    return (String) arguments.get("url");
  }

  @SuppressWarnings({"unchecked", "GetterOnBuilder"})
  public boolean getIsScrollable() {
    // Unboxing throws NullPointerException if the map has no entry for this key; instances from
    // either factory always have one.
    return (boolean) arguments.get("isScrollable");
  }

  @SuppressWarnings({"unchecked", "GetterOnBuilder"})
  public boolean getIsRoot() {
    // For instances from either factory the key is always present, because an absent value
    // defaults to false.
    return (boolean) arguments.get("is_root");
  }

  @SuppressWarnings({"unchecked", "GetterOnBuilder"})
  public boolean getIsUnmanaged() {
    return (boolean) arguments.get("is_unmanaged");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Required keys are written only when present, but the optional flags are always written,
    // using false when absent. A bundle from an instance built by the factories therefore passes
    // fromBundle unchanged.
    Bundle __result = new Bundle();
    if (arguments.containsKey("name")) {
      String name = (String) arguments.get("name");
      __result.putString("name", name);
    }
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __result.putString("url", url);
    }
    if (arguments.containsKey("isScrollable")) {
      boolean isScrollable = (boolean) arguments.get("isScrollable");
      __result.putBoolean("isScrollable", isScrollable);
    }
    if (arguments.containsKey("is_root")) {
      boolean isRoot = (boolean) arguments.get("is_root");
      __result.putBoolean("is_root", isRoot);
    } else {
      __result.putBoolean("is_root", false);
    }
    if (arguments.containsKey("is_unmanaged")) {
      boolean isUnmanaged = (boolean) arguments.get("is_unmanaged");
      __result.putBoolean("is_unmanaged", isUnmanaged);
    } else {
      __result.putBoolean("is_unmanaged", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Uses the same keys and defaults as toBundle, so fromSavedStateHandle can read the result
    // back.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("name")) {
      String name = (String) arguments.get("name");
      __result.set("name", name);
    }
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __result.set("url", url);
    }
    if (arguments.containsKey("isScrollable")) {
      boolean isScrollable = (boolean) arguments.get("isScrollable");
      __result.set("isScrollable", isScrollable);
    }
    if (arguments.containsKey("is_root")) {
      boolean isRoot = (boolean) arguments.get("is_root");
      __result.set("is_root", isRoot);
    } else {
      __result.set("is_root", false);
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
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    WebViewFragmentArgs that = (WebViewFragmentArgs) object;
    // For each key, both presence and value must match, so a stored false flag and a missing one
    // count as different even though both read as false.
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
    return true;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier combination over the same five values equals uses. Each flag adds 1
    // or 0; e.g. with name and url both null and only isScrollable true, the result is ((31^3 + 1)
    // * 31^2) = 28630112.
    int result = 1;
    result = 31 * result + (getName() != null ? getName().hashCode() : 0);
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + (getIsScrollable() ? 1 : 0);
    result = 31 * result + (getIsRoot() ? 1 : 0);
    result = 31 * result + (getIsUnmanaged() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "WebViewFragmentArgs{"
        + "name=" + getName()
        + ", url=" + getUrl()
        + ", isScrollable=" + getIsScrollable()
        + ", isRoot=" + getIsRoot()
        + ", isUnmanaged=" + getIsUnmanaged()
        + "}";
  }

  public static final class Builder {
    /**
     * Filled by the constructors and setters; build copies it, so one Builder can produce several
     * independent instances.
     */
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private final HashMap arguments = new HashMap();

    /**
     * Starts from another instance's values, so a single argument can be changed with a setter and
     * rebuilt.
     */
    public Builder(WebViewFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String name, @NonNull String url, boolean isScrollable) {
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      this.arguments.put("isScrollable", isScrollable);
    }

    @NonNull
    public WebViewFragmentArgs build() {
      // The optional flags are stored only if a setter was called; build adds no defaults for
      // them.
      WebViewFragmentArgs result = new WebViewFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setName(@NonNull String name) {
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
      return this;
    }

    @NonNull
    public Builder setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public Builder setIsScrollable(boolean isScrollable) {
      this.arguments.put("isScrollable", isScrollable);
      return this;
    }

    @NonNull
    public Builder setIsRoot(boolean isRoot) {
      this.arguments.put("is_root", isRoot);
      return this;
    }

    @NonNull
    public Builder setIsUnmanaged(boolean isUnmanaged) {
      this.arguments.put("is_unmanaged", isUnmanaged);
      return this;
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @Nullable
    public String getName() {
      return (String) arguments.get("name");
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @Nullable
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @SuppressWarnings({"ConstantConditions", "GetterOnBuilder", "unchecked"})
    public boolean getIsScrollable() {
      // Present whenever the three-argument constructor was used, or copied when the original
      // instance had it.
      return (boolean) arguments.get("isScrollable");
    }

    @SuppressWarnings({"ConstantConditions", "GetterOnBuilder", "unchecked"})
    public boolean getIsRoot() {
      // Has a value only after setIsRoot, or when copied from an instance that had it; otherwise
      // unboxing the missing entry throws NullPointerException.
      return (boolean) arguments.get("is_root");
    }

    @SuppressWarnings({"ConstantConditions", "GetterOnBuilder", "unchecked"})
    public boolean getIsUnmanaged() {
      return (boolean) arguments.get("is_unmanaged");
    }
  }
}
