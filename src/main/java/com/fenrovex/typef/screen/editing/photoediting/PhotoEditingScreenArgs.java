/*
 * Holds the one required navigation argument of the photo editing screen: a MediaModel stored
 * under the key "media". fromBundle reads it from an incoming Bundle and toBundle writes it back
 * out, while Builder assembles an instance in code before navigating. Both entry paths reject a
 * null or missing media, so instances made through them always hold one. equals, hashCode and
 * toString depend only on that value.
 */
package com.fenrovex.typef.screen.editing.photoediting;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.fenrovex.typef.screen.browsing.models.MediaModel;

import java.io.Serializable;
import java.util.HashMap;

public class PhotoEditingScreenArgs implements NavArgs {
  /**
   * Raw map keyed by argument name. Every path in this class writes only the "media" entry to it.
   */
  private final HashMap arguments = new HashMap();

  private PhotoEditingScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  private PhotoEditingScreenArgs(HashMap argumentsMap) {
    // Copies the entries rather than keeping the builder's map. Later setMedia calls on that
    // builder therefore leave an already built instance unchanged.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PhotoEditingScreenArgs fromBundle(@NonNull Bundle bundle) {
    PhotoEditingScreenArgs __result = new PhotoEditingScreenArgs();
    // The class loader is set before any value is read, so the Bundle can resolve the app's
    // MediaModel class when it unparcels the entry.
    bundle.setClassLoader(PhotoEditingScreenArgs.class.getClassLoader());
    if (bundle.containsKey("media")) {
      MediaModel media;
      // The check depends only on the interfaces MediaModel declares, so every call gives the same
      // answer. If neither interface applies, reading fails with UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(MediaModel.class) || Serializable.class.isAssignableFrom(MediaModel.class)) {
        media = (MediaModel) bundle.get("media");
      } else {
        throw new UnsupportedOperationException(MediaModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key that is present but holds null is rejected just like a missing key, only with a
      // different message.
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("media", media);
    } else {
      throw new IllegalArgumentException("Required argument \"media\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public MediaModel getMedia() {
    return (MediaModel) arguments.get("media");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // With no "media" entry the result is an empty Bundle, and no exception is raised.
    if (arguments.containsKey("media")) {
      MediaModel media = (MediaModel) arguments.get("media");
      // A null value also takes the Parcelable branch, because casting null succeeds and
      // putParcelable stores the null. A type that is only Serializable and has a real value falls
      // through to the next branch.
      if (Parcelable.class.isAssignableFrom(MediaModel.class) || media == null) {
        __result.putParcelable("media", (Parcelable) Parcelable.class.cast(media));
      } else if (Serializable.class.isAssignableFrom(MediaModel.class)) {
        __result.putSerializable("media", (Serializable) Serializable.class.cast(media));
      } else {
        throw new UnsupportedOperationException(MediaModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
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
    PhotoEditingScreenArgs that = (PhotoEditingScreenArgs) object;
    // Key presence is compared first because getMedia returns null both when the key is absent and
    // when it maps to null. Without this check those two states would compare equal.
    if (arguments.containsKey("media") != that.arguments.containsKey("media")) {
      return false;
    }
    if (getMedia() != null ? !getMedia().equals(that.getMedia()) : that.getMedia() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts from 1 and folds in the media hash with multiplier 31. A media whose hashCode is 5
    // gives 31*1+5 = 36, and a null media gives 31.
    result = 31 * result + (getMedia() != null ? getMedia().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PhotoEditingScreenArgs{"
        + "media=" + getMedia()
        + "}";
  }

  /**
   * Mutable holder for assembling arguments in code. build copies its current entries into a new
   * args instance, so the builder can be reused afterwards.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull MediaModel media) {
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("media", media);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull PhotoEditingScreenArgs original) {
      // Copies the original's entries, so args read from a Bundle can be rebuilt with a different
      // media through setMedia without changing the original.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public PhotoEditingScreenArgs build() {
      PhotoEditingScreenArgs result = new PhotoEditingScreenArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setMedia(@NonNull MediaModel media) {
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("media", media);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public MediaModel getMedia() {
      return (MediaModel) arguments.get("media");
    }
  }
}
