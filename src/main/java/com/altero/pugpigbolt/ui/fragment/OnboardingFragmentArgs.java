/*
 * Holds the onboarding screen's three navigation arguments, name, isLastScreen and
 * isNavigationVisible, in one untyped map keyed by argument name. Instances come either from
 * Builder or from a Bundle or SavedStateHandle; the two factories check that every argument is
 * present and that name is non-null. toBundle and toSavedStateHandle write the values back under
 * the same keys. Typed getters cast the map values back, and equals, hashCode and toString all
 * read through those getters.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OnboardingFragmentArgs implements NavArgs {
  /**
   * Every instance holds all three keys. Both factories fill them or throw, and the only other
   * constructor copies a Builder map, which also always holds all three.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by the factories, which fill the empty map.
   */
  private OnboardingFragmentArgs() {
  }

  /**
   * Copies the given map, so later Builder changes do not reach the built instance.
   */
  private OnboardingFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OnboardingFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OnboardingFragmentArgs __result = new OnboardingFragmentArgs();
    // Lets the Bundle unparcel its values with this class's loader before they are read.
    bundle.setClassLoader(OnboardingFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("name")) {
      String name;
      name = bundle.getString("name");
      // A present key with a null value is rejected just like a missing key.
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("name", name);
    } else {
      throw new IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isLastScreen")) {
      boolean isLastScreen;
      isLastScreen = bundle.getBoolean("isLastScreen");
      __result.arguments.put("isLastScreen", isLastScreen);
    } else {
      throw new IllegalArgumentException("Required argument \"isLastScreen\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isNavigationVisible")) {
      boolean isNavigationVisible;
      isNavigationVisible = bundle.getBoolean("isNavigationVisible");
      __result.arguments.put("isNavigationVisible", isNavigationVisible);
    } else {
      throw new IllegalArgumentException("Required argument \"isNavigationVisible\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OnboardingFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    OnboardingFragmentArgs __result = new OnboardingFragmentArgs();
    if (savedStateHandle.contains("name")) {
      String name;
      // Values come back as Object; the boolean reads below unbox them.
      name = savedStateHandle.get("name");
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("name", name);
    } else {
      throw new IllegalArgumentException("Required argument \"name\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("isLastScreen")) {
      boolean isLastScreen;
      isLastScreen = savedStateHandle.get("isLastScreen");
      __result.arguments.put("isLastScreen", isLastScreen);
    } else {
      throw new IllegalArgumentException("Required argument \"isLastScreen\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("isNavigationVisible")) {
      boolean isNavigationVisible;
      isNavigationVisible = savedStateHandle.get("isNavigationVisible");
      __result.arguments.put("isNavigationVisible", isNavigationVisible);
    } else {
      throw new IllegalArgumentException("Required argument \"isNavigationVisible\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getName() {
    // name is always stored as a String, so this cast matches what the factories and Builder put
    // in.
    return (String) arguments.get("name");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsLastScreen() {
    return (boolean) arguments.get("isLastScreen");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsNavigationVisible() {
    return (boolean) arguments.get("isNavigationVisible");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Keys are written only if present. Because every instance holds all three, a round trip
    // through fromBundle gives an equal instance.
    if (arguments.containsKey("name")) {
      String name = (String) arguments.get("name");
      __result.putString("name", name);
    }
    if (arguments.containsKey("isLastScreen")) {
      boolean isLastScreen = (boolean) arguments.get("isLastScreen");
      __result.putBoolean("isLastScreen", isLastScreen);
    }
    if (arguments.containsKey("isNavigationVisible")) {
      boolean isNavigationVisible = (boolean) arguments.get("isNavigationVisible");
      __result.putBoolean("isNavigationVisible", isNavigationVisible);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("name")) {
      String name = (String) arguments.get("name");
      __result.set("name", name);
    }
    if (arguments.containsKey("isLastScreen")) {
      boolean isLastScreen = (boolean) arguments.get("isLastScreen");
      __result.set("isLastScreen", isLastScreen);
    }
    if (arguments.containsKey("isNavigationVisible")) {
      boolean isNavigationVisible = (boolean) arguments.get("isNavigationVisible");
      __result.set("isNavigationVisible", isNavigationVisible);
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
    OnboardingFragmentArgs that = (OnboardingFragmentArgs) object;
    // Each argument is compared first by presence and then by value. For example, two instances
    // with name welcome and the same flags are equal even though they hold distinct maps.
    if (arguments.containsKey("name") != that.arguments.containsKey("name")) {
      return false;
    }
    if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) {
      return false;
    }
    if (arguments.containsKey("isLastScreen") != that.arguments.containsKey("isLastScreen")) {
      return false;
    }
    if (getIsLastScreen() != that.getIsLastScreen()) {
      return false;
    }
    if (arguments.containsKey("isNavigationVisible") != that.arguments.containsKey("isNavigationVisible")) {
      return false;
    }
    if (getIsNavigationVisible() != that.getIsNavigationVisible()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses the usual 31-multiplier combination. For name hash h, isLastScreen true and
    // isNavigationVisible false, the result is 31 * (31 * (31 + h) + 1).
    result = 31 * result + (getName() != null ? getName().hashCode() : 0);
    result = 31 * result + (getIsLastScreen() ? 1 : 0);
    result = 31 * result + (getIsNavigationVisible() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OnboardingFragmentArgs{"
        + "name=" + getName()
        + ", isLastScreen=" + getIsLastScreen()
        + ", isNavigationVisible=" + getIsNavigationVisible()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from a copy of an existing instance's map, so setters here leave the original
     * unchanged.
     */
    public Builder(OnboardingFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String name, boolean isLastScreen, boolean isNavigationVisible) {
      // The annotation alone does not stop a null at run time, so the value is checked here, as in
      // setName.
      if (name == null) {
        throw new IllegalArgumentException("Argument \"name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("name", name);
      this.arguments.put("isLastScreen", isLastScreen);
      this.arguments.put("isNavigationVisible", isNavigationVisible);
    }

    @NonNull
    public OnboardingFragmentArgs build() {
      // Each build copies the map, so one builder can produce several independent instances.
      OnboardingFragmentArgs result = new OnboardingFragmentArgs(arguments);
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
    public Builder setIsLastScreen(boolean isLastScreen) {
      this.arguments.put("isLastScreen", isLastScreen);
      return this;
    }

    @NonNull
    public Builder setIsNavigationVisible(boolean isNavigationVisible) {
      this.arguments.put("isNavigationVisible", isNavigationVisible);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getName() {
      return (String) arguments.get("name");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsLastScreen() {
      // Both constructors store all three keys, so this cast always finds a Boolean.
      return (boolean) arguments.get("isLastScreen");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsNavigationVisible() {
      return (boolean) arguments.get("isNavigationVisible");
    }
  }
}
