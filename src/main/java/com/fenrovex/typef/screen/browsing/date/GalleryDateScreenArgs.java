/*
 * Carries the two arguments of the gallery date screen, a MediaModel array and a long timeDate,
 * between a navigation Bundle and typed getters. fromBundle reads and checks a Bundle, toBundle
 * writes one back, and Builder sets or edits the arguments before build copies them into a new
 * instance. Every value is kept in an untyped HashMap keyed by argument name, so each getter casts
 * the stored value, and for timeDate it also unboxes it.
 */
package com.fenrovex.typef.screen.browsing.date;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.fenrovex.typef.screen.browsing.models.MediaModel;

import java.util.Arrays;
import java.util.HashMap;

public class GalleryDateScreenArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  @SuppressWarnings("unchecked")
  private GalleryDateScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  private GalleryDateScreenArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static GalleryDateScreenArgs fromBundle(Bundle __bundle) {
    GalleryDateScreenArgs __result = new GalleryDateScreenArgs();
    // Setting the class loader lets the Bundle unparcel the MediaModel objects stored in the
    // array.
    __bundle.setClassLoader(GalleryDateScreenArgs.class.getClassLoader());
    MediaModel[] mediaModel;
    if (__bundle.containsKey("mediaModel")) {
      Parcelable[] __array = __bundle.getParcelableArray("mediaModel");
      if (__array != null) {
      // getParcelableArray returns a Parcelable[], which cannot be cast to MediaModel[], so the
      // elements are copied into a new MediaModel[] to get the right array type, and
      // System.arraycopy throws ArrayStoreException if any element is not a MediaModel.
      mediaModel = new MediaModel[__array.length];
      System.arraycopy(__array, 0, mediaModel, 0, __array.length);
      } else {
      mediaModel = null;
      }
      if (mediaModel == null) {
        throw new IllegalArgumentException("Argument \"mediaModel\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("mediaModel", mediaModel);
    } else {
      throw new IllegalArgumentException("Required argument \"mediaModel\" is missing and does not have an android:defaultValue");
    }
    // timeDate has no default, so a Bundle without it is rejected even though getLong would have
    // returned 0.
    if (__bundle.containsKey("timeDate")) {
      long timeDate;
      timeDate = __bundle.getLong("timeDate");
      __result.arguments.put("timeDate", timeDate);
    } else {
      throw new IllegalArgumentException("Required argument \"timeDate\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public MediaModel[] getMediaModel() {
    return (MediaModel[]) arguments.get("mediaModel");
  }

  @SuppressWarnings("unchecked")
  public long getTimeDate() {
    // This unboxes the stored Long, and every path that creates an instance stores timeDate, so
    // the value is always there.
    return (long) arguments.get("timeDate");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Each key is checked before it is copied, so a missing entry is left out of the Bundle
    // instead of being written as null.
    if (arguments.containsKey("mediaModel")) {
      MediaModel[] mediaModel = (MediaModel[]) arguments.get("mediaModel");
      __result.putParcelableArray("mediaModel", mediaModel);
    }
    if (arguments.containsKey("timeDate")) {
      long timeDate = (long) arguments.get("timeDate");
      __result.putLong("timeDate", timeDate);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object _other) {
    if (this == _other) return true;
    if (_other == null || getClass() != _other.getClass()) return false;
    GalleryDateScreenArgs that = (GalleryDateScreenArgs)_other;
    if (this.arguments.containsKey("mediaModel") != that.arguments.containsKey("mediaModel")) {
      return false;
    }
    if (getMediaModel() != null ? !getMediaModel().equals(that.getMediaModel()) : that.getMediaModel() != null) {
      return false;
    }
    if (this.arguments.containsKey("timeDate") != that.arguments.containsKey("timeDate")) {
      return false;
    }
    if (getTimeDate() != that.getTimeDate()) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int __result = 1;
    __result = 31 * __result + Arrays.hashCode(getMediaModel());
    // Folds the 64-bit timeDate into 32 bits by XOR-ing its high and low halves: for timeDate =
    // 2^32 + 5 the high half is 1, which gives 2^32 + 4, and casting that to int gives 4.
    __result = 31 * __result + (int)(getTimeDate() ^ (getTimeDate() >>> 32));
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public String toString() {
    return "GalleryDateScreenArgs{"
        + "mediaModel=" + getMediaModel()
        + ", timeDate=" + getTimeDate()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(GalleryDateScreenArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(MediaModel[] mediaModel, long timeDate) {
      if (mediaModel == null) {
        throw new IllegalArgumentException("Argument \"mediaModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mediaModel", mediaModel);
      this.arguments.put("timeDate", timeDate);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public GalleryDateScreenArgs build() {
      GalleryDateScreenArgs result = new GalleryDateScreenArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setMediaModel(@NonNull MediaModel[] mediaModel) {
      // Null is rejected here just as in the two-argument constructor and in fromBundle, so a
      // built instance never holds a null array.
      if (mediaModel == null) {
        throw new IllegalArgumentException("Argument \"mediaModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mediaModel", mediaModel);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setTimeDate(long timeDate) {
      this.arguments.put("timeDate", timeDate);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public MediaModel[] getMediaModel() {
      return (MediaModel[]) arguments.get("mediaModel");
    }

    @SuppressWarnings("unchecked")
    public long getTimeDate() {
      return (long) arguments.get("timeDate");
    }
  }
}
