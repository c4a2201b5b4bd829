/*
 * Holds the three navigation arguments of the paywall dialog: a required story text, storyJson,
 * plus optional tabGroup and filterGroup strings, stored in a private map keyed by name.
 * fromBundle and fromSavedStateHandle read incoming state. They reject a missing or null storyJson
 * with IllegalArgumentException and record absent groups as null, while toBundle and
 * toSavedStateHandle write the same keys back. Builder assembles an instance for outgoing
 * navigation and demands storyJson in its string constructor. equals and hashCode both cover all
 * three values.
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

public class PaywallDialogFragmentArgs implements NavArgs {
  /**
   * Maps each argument key to its value; a key can be present with a null value, and equals tells
   * that apart from an absent key.
   */
  private final HashMap arguments = new HashMap();

  private PaywallDialogFragmentArgs() {
  }

  /**
   * Copies the Builder's map, so an instance is unaffected by later setter calls on that Builder.
   */
  private PaywallDialogFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PaywallDialogFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PaywallDialogFragmentArgs __result = new PaywallDialogFragmentArgs();
    // Setting the class loader first lets the bundle unparcel its contents with this app's
    // classes.
    bundle.setClassLoader(PaywallDialogFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("storyJson")) {
      String storyJson;
      storyJson = bundle.getString("storyJson");
      // A key present with a null value is rejected just like a missing key, so getStoryJson never
      // returns null on instances read here.
      if (storyJson == null) {
        throw new IllegalArgumentException("Argument \"storyJson\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("storyJson", storyJson);
    }
    else {
      throw new IllegalArgumentException("Required argument \"storyJson\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("tabGroup")) {
      String tabGroup;
      tabGroup = bundle.getString("tabGroup");
      __result.arguments.put("tabGroup", tabGroup);
    }
    else {
      // Absent group keys are stored as explicit nulls; for example, a bundle holding only
      // storyJson gives tabGroup = null and filterGroup = null with both keys present.
      __result.arguments.put("tabGroup", null);
    }
    if (bundle.containsKey("filterGroup")) {
      String filterGroup;
      filterGroup = bundle.getString("filterGroup");
      __result.arguments.put("filterGroup", filterGroup);
    }
    else {
      __result.arguments.put("filterGroup", null);
    }
    return __result;
  }

  @NonNull
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public static PaywallDialogFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    PaywallDialogFragmentArgs __result = new PaywallDialogFragmentArgs();
    // Follows the same rules as fromBundle: storyJson must be present and non-null, and missing
    // groups become null.
    if (savedStateHandle.contains("storyJson")) {
      String storyJson;
      storyJson = savedStateHandle.<String>get("storyJson");
      if (storyJson == null) {
        throw new IllegalArgumentException("Argument \"storyJson\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("storyJson", storyJson);
    }
    else {
      throw new IllegalArgumentException("Required argument \"storyJson\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("tabGroup")) {
      String tabGroup;
      tabGroup = savedStateHandle.<String>get("tabGroup");
      __result.arguments.put("tabGroup", tabGroup);
    }
    else {
      __result.arguments.put("tabGroup", null);
    }
    if (savedStateHandle.contains("filterGroup")) {
      String filterGroup;
      filterGroup = savedStateHandle.<String>get("filterGroup");
      __result.arguments.put("filterGroup", filterGroup);
    }
    else {
      __result.arguments.put("filterGroup", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getStoryJson() {
    return (String) arguments.get("storyJson");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getTabGroup() {
    return (String) arguments.get("tabGroup");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getFilterGroup() {
    return (String) arguments.get("filterGroup");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // storyJson is written only when the map holds it, whereas the group keys are always written.
    if (arguments.containsKey("storyJson")) {
      String storyJson = (String) arguments.get("storyJson");
      __result.putString("storyJson", storyJson);
    }
    if (arguments.containsKey("tabGroup")) {
      String tabGroup = (String) arguments.get("tabGroup");
      __result.putString("tabGroup", tabGroup);
    }
    else {
      // Writing null keeps the key in the bundle, so fromBundle reads it back as present with a
      // null value.
      __result.putString("tabGroup", null);
    }
    if (arguments.containsKey("filterGroup")) {
      String filterGroup = (String) arguments.get("filterGroup");
      __result.putString("filterGroup", filterGroup);
    }
    else {
      __result.putString("filterGroup", null);
    }
    return __result;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("storyJson")) {
      String storyJson = (String) arguments.get("storyJson");
      __result.set("storyJson", storyJson);
    }
    if (arguments.containsKey("tabGroup")) {
      String tabGroup = (String) arguments.get("tabGroup");
      __result.set("tabGroup", tabGroup);
    }
    else {
      __result.set("tabGroup", null);
    }
    if (arguments.containsKey("filterGroup")) {
      String filterGroup = (String) arguments.get("filterGroup");
      __result.set("filterGroup", filterGroup);
    }
    else {
      __result.set("filterGroup", null);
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
    PaywallDialogFragmentArgs that = (PaywallDialogFragmentArgs) object;
    // Presence and value are checked per key, so an instance lacking a key differs from one
    // holding that key as null.
    if (arguments.containsKey("storyJson") != that.arguments.containsKey("storyJson")) {
      return false;
    }
    // A null-aware string comparison: two nulls match, but null against a string does not.
    if (getStoryJson() != null ? !getStoryJson().equals(that.getStoryJson()) : that.getStoryJson() != null) {
      return false;
    }
    if (arguments.containsKey("tabGroup") != that.arguments.containsKey("tabGroup")) {
      return false;
    }
    if (getTabGroup() != null ? !getTabGroup().equals(that.getTabGroup()) : that.getTabGroup() != null) {
      return false;
    }
    if (arguments.containsKey("filterGroup") != that.arguments.containsKey("filterGroup")) {
      return false;
    }
    if (getFilterGroup() != null ? !getFilterGroup().equals(that.getFilterGroup()) : that.getFilterGroup() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Uses a 31-multiplier hash over the three strings with 0 for null; for example, all three
    // null gives ((1*31+0)*31+0)*31+0 = 29791.
    result = 31 * result + (getStoryJson() != null ? getStoryJson().hashCode() : 0);
    result = 31 * result + (getTabGroup() != null ? getTabGroup().hashCode() : 0);
    result = 31 * result + (getFilterGroup() != null ? getFilterGroup().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The full storyJson text is included, so the output grows with the story.
    return "PaywallDialogFragmentArgs{"
        + "storyJson=" + getStoryJson()
        + ", tabGroup=" + getTabGroup()
        + ", filterGroup=" + getFilterGroup()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies every entry of an existing instance, including explicit nulls.
     */
    public Builder(PaywallDialogFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * The run-time check backs the annotation, since the annotation alone does not stop a null
     * from being passed.
     */
    public Builder(@NonNull String storyJson) {
      if (storyJson == null) {
        throw new IllegalArgumentException("Argument \"storyJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("storyJson", storyJson);
    }

    @NonNull
    public PaywallDialogFragmentArgs build() {
      PaywallDialogFragmentArgs result = new PaywallDialogFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setStoryJson(@NonNull String storyJson) {
      if (storyJson == null) {
        throw new IllegalArgumentException("Argument \"storyJson\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("storyJson", storyJson);
      return this;
    }

    /**
     * Group setters accept null and store it as a present key.
     */
    @NonNull
    public Builder setTabGroup(@Nullable String tabGroup) {
      this.arguments.put("tabGroup", tabGroup);
      return this;
    }

    @NonNull
    public Builder setFilterGroup(@Nullable String filterGroup) {
      this.arguments.put("filterGroup", filterGroup);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getStoryJson() {
      // The string constructor and setStoryJson both reject null before storing.
      return (String) arguments.get("storyJson");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getTabGroup() {
      // Returns null both when the group was set to null and when it was never set.
      return (String) arguments.get("tabGroup");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFilterGroup() {
      return (String) arguments.get("filterGroup");
    }
  }
}
