/*
 * Holds the two navigation arguments of a tab screen in one map keyed by "tab_name" and
 * "tab_args": a required name and an optional nested Bundle. The class converts these to and from
 * a Bundle or a SavedStateHandle. Reading fails fast when tab_name is missing or null, and stores
 * null for an absent tab_args. Writing always emits tab_args, even when it was never set, so
 * written output reads back cleanly. The nested Builder collects values in its own map, and build
 * copies them into a new instance.
 */
package com.altero.pugpigbolt.ui.tabs;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class TabFragmentArgs implements NavArgs {
  /**
   * Key presence matters, not just values: equals compares whether each key exists in both maps.
   */
  private final HashMap arguments = new HashMap();

  private TabFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private TabFragmentArgs(HashMap argumentsMap) {
    // Copies the builder's entries so later changes to the Builder do not alter this instance; the
    // nested Bundle itself is shared, not copied.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static TabFragmentArgs fromBundle(@NonNull Bundle bundle) {
    TabFragmentArgs __result = new TabFragmentArgs();
    // Sets the class loader before any read so that the nested Bundle, and anything inside it, can
    // be unparceled with this app's classes.
    bundle.setClassLoader(TabFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("tab_name")) {
      String tabName;
      tabName = bundle.getString("tab_name");
      if (tabName == null) {
        throw new IllegalArgumentException("Argument \"tab_name\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("tab_name", tabName);
    } else {
      throw new IllegalArgumentException("Required argument \"tab_name\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("tab_args")) {
      Bundle tabArgs;
      // Bundle implements Parcelable, so this condition holds and the value is read and cast
      // instead of the exception being thrown.
      if (Parcelable.class.isAssignableFrom(Bundle.class) || Serializable.class.isAssignableFrom(Bundle.class)) {
        tabArgs = (Bundle) bundle.get("tab_args");
      } else {
        throw new UnsupportedOperationException(Bundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      __result.arguments.put("tab_args", tabArgs);
    } else {
      // An absent tab_args is stored as an explicit null, so instances read this way always
      // contain both keys.
      __result.arguments.put("tab_args", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static TabFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    TabFragmentArgs __result = new TabFragmentArgs();
    if (savedStateHandle.contains("tab_name")) {
      String tabName;
      // SavedStateHandle.get is generic, so the assignment casts implicitly, and a stored value of
      // another type fails with ClassCastException.
      tabName = savedStateHandle.get("tab_name");
      if (tabName == null) {
        throw new IllegalArgumentException("Argument \"tab_name\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("tab_name", tabName);
    } else {
      throw new IllegalArgumentException("Required argument \"tab_name\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("tab_args")) {
      Bundle tabArgs;
      tabArgs = savedStateHandle.get("tab_args");
      __result.arguments.put("tab_args", tabArgs);
    } else {
      __result.arguments.put("tab_args", null);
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
    TabFragmentArgs that = (TabFragmentArgs) object;
    if (arguments.containsKey("tab_name") != that.arguments.containsKey("tab_name")) {
      return false;
    }
    if (getTabName() != null ? !getTabName().equals(that.getTabName()) : that.getTabName() != null) {
      return false;
    }
    if (arguments.containsKey("tab_args") != that.arguments.containsKey("tab_args")) {
      return false;
    }
    // Bundle does not override equals, so tab_args match only when both refer to the same Bundle
    // instance or both are null.
    if (getTabArgs() != null ? !getTabArgs().equals(that.getTabArgs()) : that.getTabArgs() != null) {
      return false;
    }
    return true;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public Bundle getTabArgs() {
    return (Bundle) arguments.get("tab_args");
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public String getTabName() {
    return (String) arguments.get("tab_name");
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the standard 31-based combination; for example, with tab name and tab args both null
    // the result is 31 * (31 * 1 + 0) + 0 = 961.
    result = 31 * result + (getTabName() != null ? getTabName().hashCode() : 0);
    result = 31 * result + (getTabArgs() != null ? getTabArgs().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // tab_name is written only when present, but every way of creating an instance requires it, so
    // in practice it is always written.
    if (arguments.containsKey("tab_name")) {
      String tabName = (String) arguments.get("tab_name");
      __result.putString("tab_name", tabName);
    }
    if (arguments.containsKey("tab_args")) {
      Bundle tabArgs = (Bundle) arguments.get("tab_args");
      // A null tab_args also takes this branch and is stored via putParcelable, which keeps the
      // key present with a null value.
      if (Parcelable.class.isAssignableFrom(Bundle.class) || tabArgs == null) {
        __result.putParcelable("tab_args", (Parcelable) Parcelable.class.cast(tabArgs));
      } else if (Serializable.class.isAssignableFrom(Bundle.class)) {
        __result.putSerializable("tab_args", (Serializable) Serializable.class.cast(tabArgs));
      } else {
        throw new UnsupportedOperationException(Bundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // When tab_args was never set, as after Builder(String) without setTabArgs, a null entry is
      // still written so the Bundle always carries the key.
      __result.putSerializable("tab_args", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("tab_name")) {
      String tabName = (String) arguments.get("tab_name");
      __result.set("tab_name", tabName);
    }
    if (arguments.containsKey("tab_args")) {
      Bundle tabArgs = (Bundle) arguments.get("tab_args");
      if (Parcelable.class.isAssignableFrom(Bundle.class) || tabArgs == null) {
        __result.set("tab_args", (Parcelable) Parcelable.class.cast(tabArgs));
      } else if (Serializable.class.isAssignableFrom(Bundle.class)) {
        __result.set("tab_args", (Serializable) Serializable.class.cast(tabArgs));
      } else {
        throw new UnsupportedOperationException(Bundle.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // Writes an explicit null so that fromSavedStateHandle later finds the key and reads null.
      __result.set("tab_args", null);
    }
    return __result;
  }

  @Override
  public String toString() {
    return "TabFragmentArgs{"
        + "tabName=" + getTabName()
        + ", tabArgs=" + getTabArgs()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull TabFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull String tabName) {
      // The @NonNull annotation is not enforced at runtime, so a null is rejected explicitly with
      // IllegalArgumentException.
      if (tabName == null) {
        throw new IllegalArgumentException("Argument \"tab_name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tab_name", tabName);
    }

    @NonNull
    public TabFragmentArgs build() {
      // Each call builds a separate instance from the current entries, and the builder can still
      // be changed and reused afterwards.
      TabFragmentArgs result = new TabFragmentArgs(arguments);
      return result;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public Bundle getTabArgs() {
      return (Bundle) arguments.get("tab_args");
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getTabName() {
      return (String) arguments.get("tab_name");
    }

    @NonNull
    public Builder setTabArgs(@Nullable Bundle tabArgs) {
      // Null is accepted and stored as a present key with a null value, which equals treats as
      // different from a tab_args that was never set.
      this.arguments.put("tab_args", tabArgs);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setTabName(@NonNull String tabName) {
      if (tabName == null) {
        throw new IllegalArgumentException("Argument \"tab_name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tab_name", tabName);
      return this;
    }
  }
}
