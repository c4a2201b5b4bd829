/*
 * Holds the image gallery's two nullable string arguments, imageJson and storyJson, in a map keyed
 * by argument name, and converts them to and from a Bundle or a SavedStateHandle. Each of the four
 * conversions writes both keys and uses null for any key that is missing, so the values read back
 * after a round trip match the getters. Builder collects values through chained setters, and build
 * copies them into a new instance. ImageGalleryFragment reads its arguments through fromBundle.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ImageGalleryFragmentArgs implements NavArgs {
  /**
   * Untyped map; the getters cast each value back to String.
   */
  private final HashMap arguments = new HashMap();

  private ImageGalleryFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private ImageGalleryFragmentArgs(HashMap argumentsMap) {
    // Copies the builder's entries, so later setter calls on that builder do not change this
    // instance.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ImageGalleryFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ImageGalleryFragmentArgs __result = new ImageGalleryFragmentArgs();
    // Sets the class loader the bundle uses when it unparcels its contents, before any value is
    // read.
    bundle.setClassLoader(ImageGalleryFragmentArgs.class.getClassLoader());
    // A missing key and a key holding null both end up stored as null.
    if (bundle.containsKey("imageJson")) {
      String imageJson;
      imageJson = bundle.getString("imageJson");
      __result.arguments.put("imageJson", imageJson);
    } else {
      __result.arguments.put("imageJson", null);
    }
    if (bundle.containsKey("storyJson")) {
      String storyJson;
      storyJson = bundle.getString("storyJson");
      __result.arguments.put("storyJson", storyJson);
    } else {
      __result.arguments.put("storyJson", null);
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ImageGalleryFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ImageGalleryFragmentArgs __result = new ImageGalleryFragmentArgs();
    if (savedStateHandle.contains("imageJson")) {
      String imageJson;
      imageJson = savedStateHandle.get("imageJson");
      __result.arguments.put("imageJson", imageJson);
    } else {
      __result.arguments.put("imageJson", null);
    }
    if (savedStateHandle.contains("storyJson")) {
      String storyJson;
      storyJson = savedStateHandle.get("storyJson");
      __result.arguments.put("storyJson", storyJson);
    } else {
      __result.arguments.put("storyJson", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    // Equal when both instances agree on which keys are present and on each value, with null
    // matching null. A Builder instance with no setters called lacks both keys, so it differs from
    // fromBundle of an empty bundle even though all of their getters return null.
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ImageGalleryFragmentArgs that = (ImageGalleryFragmentArgs) object;
    if (arguments.containsKey("imageJson") != that.arguments.containsKey("imageJson")) {
      return false;
    }
    if (getImageJson() != null ? !getImageJson().equals(that.getImageJson()) : that.getImageJson() != null) {
      return false;
    }
    if (arguments.containsKey("storyJson") != that.arguments.containsKey("storyJson")) {
      return false;
    }
    if (getStoryJson() != null ? !getStoryJson().equals(that.getStoryJson()) : that.getStoryJson() != null) {
      return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getImageJson() {
    // Returns null both when the key is absent and when it holds null.
    return (String) arguments.get("imageJson");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getStoryJson() {
    return (String) arguments.get("storyJson");
  }

  @Override
  public int hashCode() {
    // Folds both values in with the 31 multiplier, counting null as 0; with both values null the
    // result is 31 * 31 = 961.
    int result = 1;
    result = 31 * result + (getImageJson() != null ? getImageJson().hashCode() : 0);
    result = 31 * result + (getStoryJson() != null ? getStoryJson().hashCode() : 0);
    return result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Missing keys are written as null, so the receiving side always finds both keys.
    if (arguments.containsKey("imageJson")) {
      String imageJson = (String) arguments.get("imageJson");
      __result.putString("imageJson", imageJson);
    } else {
      __result.putString("imageJson", null);
    }
    if (arguments.containsKey("storyJson")) {
      String storyJson = (String) arguments.get("storyJson");
      __result.putString("storyJson", storyJson);
    } else {
      __result.putString("storyJson", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    // Mirrors toBundle but writes into a new SavedStateHandle.
    if (arguments.containsKey("imageJson")) {
      String imageJson = (String) arguments.get("imageJson");
      __result.set("imageJson", imageJson);
    } else {
      __result.set("imageJson", null);
    }
    if (arguments.containsKey("storyJson")) {
      String storyJson = (String) arguments.get("storyJson");
      __result.set("storyJson", storyJson);
    } else {
      __result.set("storyJson", null);
    }
    return __result;
  }

  @Override
  public String toString() {
    return "ImageGalleryFragmentArgs{"
        + "imageJson=" + getImageJson()
        + ", storyJson=" + getStoryJson()
        + "}";
  }

  public static final class Builder {
    /**
     * Starts empty or as a copy of an existing instance's map; the setters overwrite entries and
     * return this for chaining.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(ImageGalleryFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ImageGalleryFragmentArgs build() {
      ImageGalleryFragmentArgs result = new ImageGalleryFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setImageJson(@Nullable String imageJson) {
      this.arguments.put("imageJson", imageJson);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setStoryJson(@Nullable String storyJson) {
      this.arguments.put("storyJson", storyJson);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getImageJson() {
      return (String) arguments.get("imageJson");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getStoryJson() {
      return (String) arguments.get("storyJson");
    }
  }
}
