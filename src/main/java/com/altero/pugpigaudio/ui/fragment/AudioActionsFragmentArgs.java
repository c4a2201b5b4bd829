/*
 * Carries the single string argument "payload" between a Bundle or SavedStateHandle and typed
 * code. fromBundle and fromSavedStateHandle read the key, throw when it is missing or null, and
 * store it in a private map. toBundle and toSavedStateHandle write it back under the same key, so
 * a read after a write yields an equal object. The nested Builder starts from an existing instance
 * or from a required payload, and build passes its map to the private constructor, which copies
 * it.
 */
package com.altero.pugpigaudio.ui.fragment;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AudioActionsFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name and holding at most the "payload" entry; the static factories and the
   * Builder always put a non-null string there or throw first.
   */
  private final HashMap arguments = new HashMap();

  private AudioActionsFragmentArgs() {
  }

  private AudioActionsFragmentArgs(HashMap argumentsMap) {
    // Copying the entries means later setPayload calls on the supplying Builder leave this
    // instance unchanged.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static AudioActionsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AudioActionsFragmentArgs __result = new AudioActionsFragmentArgs();
    // Set before any read so that unparcelling the bundle's contents uses this class's loader.
    bundle.setClassLoader(AudioActionsFragmentArgs.class.getClassLoader());
    // A missing key and a key mapped to null both end in IllegalArgumentException, so no instance
    // leaves this method without a payload.
    if (bundle.containsKey("payload")) {
      String payload;
      payload = bundle.getString("payload");
      if (payload == null) {
        throw new IllegalArgumentException("Argument \"payload\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("payload", payload);
    } else {
      throw new IllegalArgumentException("Required argument \"payload\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @RequiresApi(api = Build.VERSION_CODES.M)
  public static AudioActionsFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    AudioActionsFragmentArgs __result = new AudioActionsFragmentArgs();
    if (savedStateHandle.contains("payload")) {
      String payload;
      // get is an unchecked generic read, so a non-String value stored under "payload" fails with
      // ClassCastException at this assignment, before the null check runs.
      payload = savedStateHandle.get("payload");
      if (payload == null) {
        throw new IllegalArgumentException("Argument \"payload\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("payload", payload);
    } else {
      throw new IllegalArgumentException("Required argument \"payload\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getPayload() {
    // Returns null only for an instance whose map lacks the key, which the shown factories and
    // Builder never produce.
    return (String) arguments.get("payload");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // An absent key is left out rather than written as null, so fromBundle on the result would
    // then throw for a missing argument.
    if (arguments.containsKey("payload")) {
      String payload = (String) arguments.get("payload");
      __result.putString("payload", payload);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @RequiresApi(api = Build.VERSION_CODES.M)
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("payload")) {
      String payload = (String) arguments.get("payload");
      __result.set("payload", payload);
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
    AudioActionsFragmentArgs that = (AudioActionsFragmentArgs) object;
    // Key presence is compared first, so an instance without the key differs from one that maps it
    // to null; the values are then compared with equals.
    if (arguments.containsKey("payload") != that.arguments.containsKey("payload")) {
      return false;
    }
    if (getPayload() != null ? !getPayload().equals(that.getPayload()) : that.getPayload() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the payload feeds the hash, with seed 1: a payload of "a" gives 31 * 1 + 97 = 128, and
    // an absent payload gives 31.
    result = 31 * result + (getPayload() != null ? getPayload().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "AudioActionsFragmentArgs{"
        + "payload=" + getPayload()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's map, so changes made through this builder leave the original
     * unchanged.
     */
    public Builder(AudioActionsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * The explicit check throws even for callers that ignore the annotation and pass null.
     */
    public Builder(@NonNull String payload) {
      if (payload == null) {
        throw new IllegalArgumentException("Argument \"payload\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("payload", payload);
    }

    @NonNull
    public AudioActionsFragmentArgs build() {
      // build can run more than once; each result gets its own copy of the map as it stands at
      // that call.
      AudioActionsFragmentArgs result = new AudioActionsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setPayload(@NonNull String payload) {
      if (payload == null) {
        throw new IllegalArgumentException("Argument \"payload\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("payload", payload);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getPayload() {
      return (String) arguments.get("payload");
    }
  }
}
