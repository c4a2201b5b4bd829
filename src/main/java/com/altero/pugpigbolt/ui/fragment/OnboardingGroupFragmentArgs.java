/*
 * Carries the single boolean navigation argument "slide_in" for the onboarding group screen, kept
 * in a private map under that key. fromBundle and fromSavedStateHandle read incoming state and put
 * false when the key is absent, so instances they make always hold a value. Builder prepares a
 * value for outgoing navigation, and toBundle and toSavedStateHandle write it back under the same
 * key.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OnboardingGroupFragmentArgs implements NavArgs {
  /**
   * Maps each argument name to its boxed value; every accessor casts out of this raw map.
   */
  private final HashMap arguments = new HashMap();

  private OnboardingGroupFragmentArgs() {
  }

  /**
   * Copies the Builder's entries, so later setter calls on that Builder do not change a built
   * instance.
   */
  private OnboardingGroupFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OnboardingGroupFragmentArgs fromBundle(@NonNull Bundle bundle) {
    OnboardingGroupFragmentArgs __result = new OnboardingGroupFragmentArgs();
    // Setting the class loader first lets the bundle unparcel its contents with this app's
    // classes.
    bundle.setClassLoader(OnboardingGroupFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("slide_in")) {
      boolean slideIn;
      slideIn = bundle.getBoolean("slide_in");
      __result.arguments.put("slide_in", slideIn);
    }
    else {
      // A missing key means false; for example, an empty Bundle yields getSlideIn() == false.
      __result.arguments.put("slide_in", false);
    }
    return __result;
  }

  @NonNull
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public static OnboardingGroupFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    OnboardingGroupFragmentArgs __result = new OnboardingGroupFragmentArgs();
    if (savedStateHandle.contains("slide_in")) {
      boolean slideIn;
      // The handle stores a boxed Boolean, and assigning it to the primitive unboxes it.
      slideIn = savedStateHandle.<Boolean>get("slide_in");
      __result.arguments.put("slide_in", slideIn);
    }
    else {
      __result.arguments.put("slide_in", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public boolean getSlideIn() {
    // Unboxes the stored Boolean; instances from fromBundle or fromSavedStateHandle always contain
    // the key.
    return (boolean) arguments.get("slide_in");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("slide_in")) {
      boolean slideIn = (boolean) arguments.get("slide_in");
      __result.putBoolean("slide_in", slideIn);
    }
    else {
      // Falls back to false so the bundle always carries the key, matching the default that the
      // readers apply.
      __result.putBoolean("slide_in", false);
    }
    return __result;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("slide_in")) {
      boolean slideIn = (boolean) arguments.get("slide_in");
      __result.set("slide_in", slideIn);
    }
    else {
      __result.set("slide_in", false);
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
    OnboardingGroupFragmentArgs that = (OnboardingGroupFragmentArgs) object;
    // Key presence is compared first and then the flag value, and both must agree.
    if (arguments.containsKey("slide_in") != that.arguments.containsKey("slide_in")) {
      return false;
    }
    if (getSlideIn() != that.getSlideIn()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The flag is folded into a 31-based hash: true gives 31*1+1 = 32, false gives 31.
    result = 31 * result + (getSlideIn() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OnboardingGroupFragmentArgs{"
        + "slideIn=" + getSlideIn()
        + "}";
  }

  public static final class Builder {
    /**
     * Starts empty or as a copy of an existing instance's map, and build copies it again, so one
     * Builder can yield several independent instances.
     */
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    public Builder(OnboardingGroupFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public OnboardingGroupFragmentArgs build() {
      OnboardingGroupFragmentArgs result = new OnboardingGroupFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setSlideIn(boolean slideIn) {
      this.arguments.put("slide_in", slideIn);
      return this;
    }

    @SuppressWarnings("unchecked")
    public boolean getSlideIn() {
      return (boolean) arguments.get("slide_in");
    }
  }
}
