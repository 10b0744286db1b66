/*
 * Carries the two navigation arguments of the pre-send image screen: a required non-null imagePath
 * string and a required isLocal flag. Values are kept in a private map keyed by those names, and
 * the map is filled either by fromBundle from an incoming Bundle or by Builder. toBundle writes
 * the same keys back, so a Bundle made by toBundle reads back through fromBundle as an equal
 * object. Every construction path sets both keys, which the getters rely on when they cast and
 * unbox.
 */
package com.fenrovex.typef.screen.browsing.presendimage;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class PreSendImageScreenArgs implements NavArgs {
  /**
   * Raw map from argument name to value; isLocal is stored boxed as a Boolean, and imagePath is
   * never null because each path that puts it rejects null.
   */
  @SuppressWarnings("unchecked")
  private final HashMap arguments = new HashMap();

  private PreSendImageScreenArgs() {
  }

  /**
   * Used by Builder.build; putAll copies the entries into this object's own map, so later setter
   * calls on the builder do not change an already built args object.
   */
  @SuppressWarnings("unchecked")
  private PreSendImageScreenArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PreSendImageScreenArgs fromBundle(@NonNull Bundle bundle) {
    PreSendImageScreenArgs __result = new PreSendImageScreenArgs();
    // Sets the class loader before any value is read, so the Bundle can unparcel its contents
    // using this app's classes.
    bundle.setClassLoader(PreSendImageScreenArgs.class.getClassLoader());
    if (bundle.containsKey("imagePath")) {
      String imagePath;
      imagePath = bundle.getString("imagePath");
      if (imagePath == null) {
        throw new IllegalArgumentException("Argument \"imagePath\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("imagePath", imagePath);
    } else {
      throw new IllegalArgumentException("Required argument \"imagePath\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("isLocal")) {
      boolean isLocal;
      isLocal = bundle.getBoolean("isLocal");
      __result.arguments.put("isLocal", isLocal);
    } else {
      throw new IllegalArgumentException("Required argument \"isLocal\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getImagePath() {
    return (String) arguments.get("imagePath");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public boolean getIsLocal() {
    // Unboxes the stored Boolean; this cannot hit null because every construction path puts
    // isLocal.
    return (boolean) arguments.get("isLocal");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("imagePath")) {
      String imagePath = (String) arguments.get("imagePath");
      __result.putString("imagePath", imagePath);
    }
    if (arguments.containsKey("isLocal")) {
      boolean isLocal = (boolean) arguments.get("isLocal");
      __result.putBoolean("isLocal", isLocal);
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
    PreSendImageScreenArgs that = (PreSendImageScreenArgs) object;
    if (arguments.containsKey("imagePath") != that.arguments.containsKey("imagePath")) {
      return false;
    }
    if (getImagePath() != null ? !getImagePath().equals(that.getImagePath()) : that.getImagePath() != null) {
      return false;
    }
    if (arguments.containsKey("isLocal") != that.arguments.containsKey("isLocal")) {
      return false;
    }
    if (getIsLocal() != that.getIsLocal()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getImagePath() != null ? getImagePath().hashCode() : 0);
    result = 31 * result + (getIsLocal() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PreSendImageScreenArgs{"
        + "imagePath=" + getImagePath()
        + ", isLocal=" + getIsLocal()
        + "}";
  }

  /**
   * Starts either from a copy of an existing args object or from both required values, so whatever
   * it builds always holds both keys.
   */
  public static class Builder {
    @SuppressWarnings("unchecked")
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(PreSendImageScreenArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String imagePath, boolean isLocal) {
      if (imagePath == null) {
        throw new IllegalArgumentException("Argument \"imagePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("imagePath", imagePath);
      this.arguments.put("isLocal", isLocal);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public PreSendImageScreenArgs build() {
      // The private constructor copies the map, so one builder can build several independent args
      // objects.
      PreSendImageScreenArgs result = new PreSendImageScreenArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setImagePath(@NonNull String imagePath) {
      if (imagePath == null) {
        throw new IllegalArgumentException("Argument \"imagePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("imagePath", imagePath);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Builder setIsLocal(boolean isLocal) {
      this.arguments.put("isLocal", isLocal);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getImagePath() {
      return (String) arguments.get("imagePath");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public boolean getIsLocal() {
      return (boolean) arguments.get("isLocal");
    }
  }
}
