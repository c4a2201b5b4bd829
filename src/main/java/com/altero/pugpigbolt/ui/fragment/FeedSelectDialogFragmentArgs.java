/*
 * Holds the arguments for the timeline-set selection screen: a required set string and two
 * onboarding flags, all kept in one untyped map. Instances come from a Bundle or SavedStateHandle
 * through the static parsers, or from the nested Builder. They convert back through toBundle and
 * toSavedStateHandle. The parsers reject a missing or null set and store false for either absent
 * flag, so a parsed instance holds all three keys. equals, hashCode and toString read through the
 * getters.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class FeedSelectDialogFragmentArgs implements NavArgs {
  @SuppressWarnings("unchecked")
  private final HashMap arguments = new HashMap();

  /**
   * Private, so instances come only from the two parsers and the Builder.
   */
  private FeedSelectDialogFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private FeedSelectDialogFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later puts on the Builder's own map do not reach an instance it
    // already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static FeedSelectDialogFragmentArgs fromBundle(Bundle bundle) {
    FeedSelectDialogFragmentArgs __result = new FeedSelectDialogFragmentArgs();
    // Gives the bundle this class's loader before it reads any values.
    bundle.setClassLoader(FeedSelectDialogFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("set")) {
      String set;
      set = bundle.getString("set");
      if (set == null) {
        // A key that is present but holds null is rejected just like a missing one, so set is
        // non-null after parsing.
        throw new IllegalArgumentException("Argument \"set\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("set", set);
    } else {
      throw new IllegalArgumentException("Required argument \"set\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isOnboarding")) {
      boolean isOnboarding;
      isOnboarding = bundle.getBoolean("isOnboarding");
      __result.arguments.put("isOnboarding", isOnboarding);
    } else {
      // An absent flag is stored as an explicit false, so the getters can unbox it without a null
      // check.
      __result.arguments.put("isOnboarding", false);
    }
    if (bundle.containsKey("isLastOnboarding")) {
      boolean isLastOnboarding;
      isLastOnboarding = bundle.getBoolean("isLastOnboarding");
      __result.arguments.put("isLastOnboarding", isLastOnboarding);
    } else {
      __result.arguments.put("isLastOnboarding", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static FeedSelectDialogFragmentArgs fromSavedStateHandle(SavedStateHandle savedStateHandle) {
    FeedSelectDialogFragmentArgs __result = new FeedSelectDialogFragmentArgs();
    if (savedStateHandle.contains("set")) {
      String set;
      // SavedStateHandle returns untyped values, so each one is cast here.
      set = (String)savedStateHandle.get("set");
      if (set == null) {
        throw new IllegalArgumentException("Argument \"set\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("set", set);
    } else {
      throw new IllegalArgumentException("Required argument \"set\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("isOnboarding")) {
      boolean isOnboarding;
      isOnboarding = (boolean)savedStateHandle.get("isOnboarding");
      __result.arguments.put("isOnboarding", isOnboarding);
    } else {
      __result.arguments.put("isOnboarding", false);
    }
    if (savedStateHandle.contains("isLastOnboarding")) {
      boolean isLastOnboarding;
      isLastOnboarding = (boolean)savedStateHandle.get("isLastOnboarding");
      __result.arguments.put("isLastOnboarding", isLastOnboarding);
    } else {
      __result.arguments.put("isLastOnboarding", false);
    }
    return __result;
  }

  @SuppressWarnings({"unchecked","GrazieInspection"})
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    FeedSelectDialogFragmentArgs that = (FeedSelectDialogFragmentArgs) object;
    // Key presence is compared first, so an instance without a key never equals one that has it,
    // even if both getters return the same value.
    if (arguments.containsKey("set") != that.arguments.containsKey("set")) {
      return false;
    }
    if (getSet() != null ? !getSet().equals(that.getSet()) : that.getSet() != null) {
      return false;
    }
    if (arguments.containsKey("isOnboarding") != that.arguments.containsKey("isOnboarding")) {
      return false;
    }
    if (getIsOnboarding() != that.getIsOnboarding()) {
      return false;
    }
    if (arguments.containsKey("isLastOnboarding") != that.arguments.containsKey("isLastOnboarding")) {
      return false;
    }
    if (getIsLastOnboarding() != that.getIsLastOnboarding()) {
      return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  public boolean getIsLastOnboarding() {
    // Unboxes the stored Boolean, so it throws NullPointerException when the key was never put,
    // which can happen for a Builder instance whose flag was never set.
    return (boolean) arguments.get("isLastOnboarding");
  }

  @SuppressWarnings("unchecked")
  public boolean getIsOnboarding() {
    return (boolean) arguments.get("isOnboarding");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getSet() {
    return (String) arguments.get("set");
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Standard 31-multiplier fold: for set "news" with both flags false the result is
    // 31*(31*(31+"news".hashCode())).
    result = 31 * result + (getSet() != null ? getSet().hashCode() : 0);
    result = 31 * result + (getIsOnboarding() ? 1 : 0);
    result = 31 * result + (getIsLastOnboarding() ? 1 : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // set is written only when present, so fromBundle on a Bundle made from an instance without
    // set would throw, while both flags are always written with a false default.
    if (arguments.containsKey("set")) {
      String set = (String) arguments.get("set");
      __result.putString("set", set);
    }
    if (arguments.containsKey("isOnboarding")) {
      boolean isOnboarding = (boolean) arguments.get("isOnboarding");
      __result.putBoolean("isOnboarding", isOnboarding);
    } else {
      __result.putBoolean("isOnboarding", false);
    }
    if (arguments.containsKey("isLastOnboarding")) {
      boolean isLastOnboarding = (boolean) arguments.get("isLastOnboarding");
      __result.putBoolean("isLastOnboarding", isLastOnboarding);
    } else {
      __result.putBoolean("isLastOnboarding", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("set")) {
      String set = (String) arguments.get("set");
      __result.set("set", set);
    }
    if (arguments.containsKey("isOnboarding")) {
      boolean isOnboarding = (boolean) arguments.get("isOnboarding");
      __result.set("isOnboarding", isOnboarding);
    } else {
      __result.set("isOnboarding", false);
    }
    if (arguments.containsKey("isLastOnboarding")) {
      boolean isLastOnboarding = (boolean) arguments.get("isLastOnboarding");
      __result.set("isLastOnboarding", isLastOnboarding);
    } else {
      __result.set("isLastOnboarding", false);
    }
    return __result;
  }

  @Override
  @NonNull
  public String toString() {
    return "FeedSelectDialogFragmentArgs{"
        + "set=" + getSet()
        + ", isOnboarding=" + getIsOnboarding()
        + ", isLastOnboarding=" + getIsLastOnboarding()
        + "}";
  }

  /**
   * Starts either from a copy of an existing instance or from a required non-null set; flags are
   * added only through their setters.
   */
  public static final class Builder {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(FeedSelectDialogFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@Nullable String set) {
      if (set == null) {
        throw new IllegalArgumentException("Argument \"set\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("set", set);
    }

    @NonNull
    public FeedSelectDialogFragmentArgs build() {
      // The constructor copies the map, so the Builder can be changed and built again without
      // affecting earlier results.
      FeedSelectDialogFragmentArgs result = new FeedSelectDialogFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setIsLastOnboarding(boolean isLastOnboarding) {
      this.arguments.put("isLastOnboarding", isLastOnboarding);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setIsOnboarding(boolean isOnboarding) {
      this.arguments.put("isOnboarding", isOnboarding);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setSet(@Nullable String set) {
      if (set == null) {
        throw new IllegalArgumentException("Argument \"set\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("set", set);
      return this;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsLastOnboarding() {
      // Same unboxing as the outer getter: an unset flag throws NullPointerException here.
      return (boolean) arguments.get("isLastOnboarding");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsOnboarding() {
      return (boolean) arguments.get("isOnboarding");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getSet() {
      return (String) arguments.get("set");
    }
  }
}
