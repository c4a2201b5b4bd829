/*
 * Holds the single optional "code" navigation argument of the voucher screen in a map and moves it
 * to and from a Bundle or SavedStateHandle; Builder creates or copies instances. Both from methods
 * always store a "code" entry, null when the key is missing, and both to methods always write one.
 */
package com.altero.pugpigbolt.ui.fragment.auth;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class RedeemVoucherFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value; the getters cast entries back to String.
   */
  private final HashMap arguments = new HashMap();

  private RedeemVoucherFragmentArgs() {
  }

  /**
   * Copies the map, so changes made to the Builder after build do not reach this instance.
   */
  private RedeemVoucherFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  public static RedeemVoucherFragmentArgs fromBundle(Bundle bundle) {
    RedeemVoucherFragmentArgs __result = new RedeemVoucherFragmentArgs();
    // Set before any key is read, so the bundle unparcels with this class's loader.
    bundle.setClassLoader(RedeemVoucherFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("code")) {
      String code;
      code = bundle.getString("code");
      __result.arguments.put("code", code);
    } else {
      // A missing key still becomes an entry, so containsKey("code") is true after fromBundle(new
      // Bundle()).
      __result.arguments.put("code", null);
    }
    return __result;
  }

  @NonNull
  public static RedeemVoucherFragmentArgs fromSavedStateHandle(
      SavedStateHandle savedStateHandle) {
    RedeemVoucherFragmentArgs __result = new RedeemVoucherFragmentArgs();
    if (savedStateHandle.contains("code")) {
      String code;
      code = savedStateHandle.get("code");
      __result.arguments.put("code", code);
    } else {
      __result.arguments.put("code", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getCode() {
    return (String) arguments.get("code");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("code")) {
      String code = (String) arguments.get("code");
      __result.putString("code", code);
    } else {
      // Reached only by instances built without setCode; the bundle then gets a null "code" entry
      // anyway.
      __result.putString("code", null);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("code")) {
      String code = (String) arguments.get("code");
      __result.set("code", code);
    } else {
      __result.set("code", null);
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
    RedeemVoucherFragmentArgs that = (RedeemVoucherFragmentArgs) object;
    // Key presence counts: new Builder().build() and fromBundle(new Bundle()) both return null
    // codes but are not equal, though both hash to 31.
    if (arguments.containsKey("code") != that.arguments.containsKey("code")) {
      return false;
    }
    if (getCode() != null ? !getCode().equals(that.getCode()) : that.getCode() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the code value is hashed: a null code gives 31 * 1 + 0 = 31.
    result = 31 * result + (getCode() != null ? getCode().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RedeemVoucherFragmentArgs{"
        + "code=" + getCode()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(RedeemVoucherFragmentArgs original) {
      // Starts from a copy of the original's entries, leaving the original unchanged.
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public RedeemVoucherFragmentArgs build() {
      RedeemVoucherFragmentArgs result = new RedeemVoucherFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCode(@Nullable String code) {
      this.arguments.put("code", code);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getCode() {
      return (String) arguments.get("code");
    }
  }
}
