package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class GalleryImageFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to String value. A key is absent only in an instance built by a
   * Builder that never set it; the getters then return null.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used by the two factory methods, which then put all four keys.
   */
  @SuppressWarnings("unchecked")
  private GalleryImageFragmentArgs() {
  }

  /**
   * Copies the Builder's entries, so later setter calls on that Builder don't change this
   * instance.
   */
  @SuppressWarnings("unchecked")
  private GalleryImageFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static GalleryImageFragmentArgs fromBundle(@NonNull Bundle bundle) {
    GalleryImageFragmentArgs __result = new GalleryImageFragmentArgs();
    // The class loader is set before any read so the bundle unparcels its values with this class's
    // loader.
    bundle.setClassLoader(GalleryImageFragmentArgs.class.getClassLoader());
    // url accepts a stored null, so a key present with null and a missing key both give null.
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      __result.arguments.put("url", url);
    } else {
      __result.arguments.put("url", null);
    }
    if (bundle.containsKey("caption")) {
      String caption;
      caption = bundle.getString("caption");
      // Example: a bundle holding caption=null throws, while a bundle without a caption key yields
      // "".
      if (caption == null) {
        throw new IllegalArgumentException("Argument \"caption\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("caption", caption);
    } else {
      __result.arguments.put("caption", "");
    }
    if (bundle.containsKey("copyRightMessage")) {
      String copyRightMessage;
      copyRightMessage = bundle.getString("copyRightMessage");
      if (copyRightMessage == null) {
        throw new IllegalArgumentException("Argument \"copyRightMessage\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("copyRightMessage", copyRightMessage);
    } else {
      __result.arguments.put("copyRightMessage", "");
    }
    if (bundle.containsKey("countMessage")) {
      String countMessage;
      countMessage = bundle.getString("countMessage");
      if (countMessage == null) {
        throw new IllegalArgumentException("Argument \"countMessage\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("countMessage", countMessage);
    } else {
      __result.arguments.put("countMessage", "");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static GalleryImageFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    GalleryImageFragmentArgs __result = new GalleryImageFragmentArgs();
    // Same key-by-key rules as fromBundle; each value from get is cast to String by the
    // assignment.
    if (savedStateHandle.contains("url")) {
      String url;
      url = savedStateHandle.get("url");
      __result.arguments.put("url", url);
    } else {
      __result.arguments.put("url", null);
    }
    if (savedStateHandle.contains("caption")) {
      String caption;
      caption = savedStateHandle.get("caption");
      if (caption == null) {
        throw new IllegalArgumentException("Argument \"caption\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("caption", caption);
    } else {
      __result.arguments.put("caption", "");
    }
    if (savedStateHandle.contains("copyRightMessage")) {
      String copyRightMessage;
      copyRightMessage = savedStateHandle.get("copyRightMessage");
      if (copyRightMessage == null) {
        throw new IllegalArgumentException("Argument \"copyRightMessage\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("copyRightMessage", copyRightMessage);
    } else {
      __result.arguments.put("copyRightMessage", "");
    }
    if (savedStateHandle.contains("countMessage")) {
      String countMessage;
      countMessage = savedStateHandle.get("countMessage");
      if (countMessage == null) {
        throw new IllegalArgumentException("Argument \"countMessage\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("countMessage", countMessage);
    } else {
      __result.arguments.put("countMessage", "");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getUrl() {
    // Casts the raw map value; the result is null when url was absent or stored as null.
    return (String) arguments.get("url");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getCaption() {
    // Returns whatever the map holds; the two factory methods always store a non-null string here.
    return (String) arguments.get("caption");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getCopyRightMessage() {
    return (String) arguments.get("copyRightMessage");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getCountMessage() {
    return (String) arguments.get("countMessage");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Every key is written even if absent from the map, so fromBundle never meets a missing key on
    // a round trip. For example, a Builder-made instance with only url set bundles the other three
    // as "".
    Bundle __result = new Bundle();
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __result.putString("url", url);
    } else {
      // url may be written as null, which fromBundle reads back as null.
      __result.putString("url", null);
    }
    if (arguments.containsKey("caption")) {
      String caption = (String) arguments.get("caption");
      __result.putString("caption", caption);
    } else {
      __result.putString("caption", "");
    }
    if (arguments.containsKey("copyRightMessage")) {
      String copyRightMessage = (String) arguments.get("copyRightMessage");
      __result.putString("copyRightMessage", copyRightMessage);
    } else {
      __result.putString("copyRightMessage", "");
    }
    if (arguments.containsKey("countMessage")) {
      String countMessage = (String) arguments.get("countMessage");
      __result.putString("countMessage", countMessage);
    } else {
      __result.putString("countMessage", "");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Mirrors toBundle with the same defaults, writing into a new SavedStateHandle instead.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __result.set("url", url);
    } else {
      __result.set("url", null);
    }
    if (arguments.containsKey("caption")) {
      String caption = (String) arguments.get("caption");
      __result.set("caption", caption);
    } else {
      __result.set("caption", "");
    }
    if (arguments.containsKey("copyRightMessage")) {
      String copyRightMessage = (String) arguments.get("copyRightMessage");
      __result.set("copyRightMessage", copyRightMessage);
    } else {
      __result.set("copyRightMessage", "");
    }
    if (arguments.containsKey("countMessage")) {
      String countMessage = (String) arguments.get("countMessage");
      __result.set("countMessage", countMessage);
    } else {
      __result.set("countMessage", "");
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
    GalleryImageFragmentArgs that = (GalleryImageFragmentArgs) object;
    // Key presence is compared before the value. So an instance lacking caption differs from one
    // holding "", even though toBundle writes the same bundle for both.
    if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
      return false;
    }
    // Null-safe comparison: two nulls match, while a null against a string does not.
    if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
      return false;
    }
    if (arguments.containsKey("caption") != that.arguments.containsKey("caption")) {
      return false;
    }
    if (getCaption() != null ? !getCaption().equals(that.getCaption()) : that.getCaption() != null) {
      return false;
    }
    if (arguments.containsKey("copyRightMessage") != that.arguments.containsKey("copyRightMessage")) {
      return false;
    }
    if (getCopyRightMessage() != null ? !getCopyRightMessage().equals(that.getCopyRightMessage()) : that.getCopyRightMessage() != null) {
      return false;
    }
    if (arguments.containsKey("countMessage") != that.arguments.containsKey("countMessage")) {
      return false;
    }
    if (getCountMessage() != null ? !getCountMessage().equals(that.getCountMessage()) : that.getCountMessage() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the four values with a multiplier of 31, counting null as 0, so four nulls give 31^4 =
    // 923521. Key presence is not hashed, which still gives equal objects equal hashes.
    int result = 1;
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + (getCaption() != null ? getCaption().hashCode() : 0);
    result = 31 * result + (getCopyRightMessage() != null ? getCopyRightMessage().hashCode() : 0);
    result = 31 * result + (getCountMessage() != null ? getCountMessage().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Null values print as the text null.
    return "GalleryImageFragmentArgs{"
        + "url=" + getUrl()
        + ", caption=" + getCaption()
        + ", copyRightMessage=" + getCopyRightMessage()
        + ", countMessage=" + getCountMessage()
        + "}";
  }

  /**
   * Mutable collector of argument values; its map is separate from any instance it copies from or
   * builds.
   */
  public static final class Builder {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings({"unchecked","deprecation"})
    public Builder(GalleryImageFragmentArgs original) {
      // Starts from every entry of the original, so only setters called afterwards change values.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder() {
    }

    @NonNull
    public GalleryImageFragmentArgs build() {
      // The constructor copies the map, so this Builder can keep being changed and built again.
      GalleryImageFragmentArgs result = new GalleryImageFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setUrl(@Nullable String url) {
      // Unlike the other setters, this one accepts null and stores it.
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public Builder setCaption(@NonNull String caption) {
      // Rejects null at set time, matching the check fromBundle applies to a present null.
      if (caption == null) {
        throw new IllegalArgumentException("Argument \"caption\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("caption", caption);
      return this;
    }

    @NonNull
    public Builder setCopyRightMessage(@NonNull String copyRightMessage) {
      if (copyRightMessage == null) {
        throw new IllegalArgumentException("Argument \"copyRightMessage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("copyRightMessage", copyRightMessage);
      return this;
    }

    @NonNull
    public Builder setCountMessage(@NonNull String countMessage) {
      if (countMessage == null) {
        throw new IllegalArgumentException("Argument \"countMessage\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("countMessage", countMessage);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getUrl() {
      // Getters return null for any key not set on this Builder, including the ones declared
      // non-null.
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCaption() {
      return (String) arguments.get("caption");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCopyRightMessage() {
      return (String) arguments.get("copyRightMessage");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getCountMessage() {
      return (String) arguments.get("countMessage");
    }
  }
}
