/*
 * Carries the viewer screen's three navigation arguments, an int position, a non-null MediaModel
 * array and an int viewDate, in one untyped HashMap keyed by argument name. fromBundle reads and
 * checks them from a Bundle, toBundle writes them back, and the typed getters cast the map values
 * back to their types. The nested Builder fills its own map, and build copies that map into a new
 * args object.
 */
package com.fenrovex.typef.screen.browsing.viewer;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.fenrovex.typef.screen.browsing.models.MediaModel;

import java.util.Arrays;
import java.util.HashMap;

public class ViewerScreenArgs implements NavArgs {
  /**
   * Holds boxed Integer values and a MediaModel[] under fixed key names. An int getter throws
   * NullPointerException if its key is absent, so every path that creates an instance fills all
   * three keys.
   */
  private final HashMap arguments = new HashMap();

  private ViewerScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  private ViewerScreenArgs(HashMap argumentsMap) {
    // The map is copied, so later builder changes do not reach this object, but the MediaModel
    // array inside it is shared by reference.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static ViewerScreenArgs fromBundle(Bundle bundle) {
    ViewerScreenArgs __result = new ViewerScreenArgs();
    // Using this class's loader lets the Bundle find and unmarshal the app's MediaModel
    // parcelables when getParcelableArray runs below.
    bundle.setClassLoader(ViewerScreenArgs.class.getClassLoader());
    if (bundle.containsKey("selectedPosition")) {
      int selectedPosition;
      // getInt returns 0 when the key holds a value of another type, so a present but mistyped
      // entry is read as 0 instead of throwing.
      selectedPosition = bundle.getInt("selectedPosition");
      __result.arguments.put("selectedPosition", selectedPosition);
    } else {
      throw new IllegalArgumentException("Required argument \"selectedPosition\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("media")) {
      MediaModel[] media;
      Parcelable[] __array = bundle.getParcelableArray("media");
      if (__array != null) {
        media = new MediaModel[__array.length];
        // The returned array may be a Parcelable[] at runtime, which a direct cast to MediaModel[]
        // would reject. Copying narrows it element by element, and arraycopy throws
        // ArrayStoreException if any element is not a MediaModel.
        System.arraycopy(__array, 0, media, 0, __array.length);
      } else {
        media = null;
      }
      // A key that is present but maps to null, or to something that is not a parcelable array,
      // ends up as null here and is rejected like a null passed to the Builder.
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("media", media);
    } else {
      throw new IllegalArgumentException("Required argument \"media\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("viewDate")) {
      int viewDate;
      viewDate = bundle.getInt("viewDate");
      __result.arguments.put("viewDate", viewDate);
    } else {
      throw new IllegalArgumentException("Required argument \"viewDate\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public int getSelectedPosition() {
    return (int) arguments.get("selectedPosition");
  }

  @SuppressWarnings("unchecked")
  public MediaModel[] getMedia() {
    return (MediaModel[]) arguments.get("media");
  }

  @SuppressWarnings("unchecked")
  public int getViewDate() {
    return (int) arguments.get("viewDate");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Each key is written only if present, so feeding this Bundle back to fromBundle restores the
    // same three values.
    if (arguments.containsKey("selectedPosition")) {
      int selectedPosition = (int) arguments.get("selectedPosition");
      __result.putInt("selectedPosition", selectedPosition);
    }
    if (arguments.containsKey("media")) {
      MediaModel[] media = (MediaModel[]) arguments.get("media");
      __result.putParcelableArray("media", media);
    }
    if (arguments.containsKey("viewDate")) {
      int viewDate = (int) arguments.get("viewDate");
      __result.putInt("viewDate", viewDate);
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ViewerScreenArgs that = (ViewerScreenArgs) object;
    if (arguments.containsKey("selectedPosition") != that.arguments.containsKey("selectedPosition")) {
      return false;
    }
    if (getSelectedPosition() != that.getSelectedPosition()) {
      return false;
    }
    if (arguments.containsKey("media") != that.arguments.containsKey("media")) {
      return false;
    }
    if (getMedia() != null ? !getMedia().equals(that.getMedia()) : that.getMedia() != null) {
      return false;
    }
    if (arguments.containsKey("viewDate") != that.arguments.containsKey("viewDate")) {
      return false;
    }
    if (getViewDate() != that.getViewDate()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the usual multiply-by-31 scheme: position 2, media hash h and viewDate 5 give ((31 + 2)
    // * 31 + h) * 31 + 5 = 31718 + 31h.
    int result = 1;
    result = 31 * result + getSelectedPosition();
    result = 31 * result + Arrays.hashCode(getMedia());
    result = 31 * result + getViewDate();
    return result;
  }

  @Override
  public String toString() {
    return "ViewerScreenArgs{"
        + "selectedPosition=" + getSelectedPosition()
        + ", media=" + getMedia()
        + ", viewDate=" + getViewDate()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(int selectedPosition, MediaModel[] media, int viewDate) {
      this.arguments.put("selectedPosition", selectedPosition);
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("media", media);
      this.arguments.put("viewDate", viewDate);
    }

    public Builder(ViewerScreenArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public ViewerScreenArgs build() {
      // Can be called repeatedly; each call gives an independent args object holding the builder's
      // values at that moment.
      ViewerScreenArgs result = new ViewerScreenArgs(arguments);
      return result;
    }

    public Builder setSelectedPosition(int selectedPosition) {
      this.arguments.put("selectedPosition", selectedPosition);
      return this;
    }

    /**
     * Rejects null in the same way as the constructor, so a builder never holds a null media array
     * and build cannot produce one.
     */
    public Builder setMedia(MediaModel[] media) {
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("media", media);
      return this;
    }

    public Builder setViewDate(int viewDate) {
      this.arguments.put("viewDate", viewDate);
      return this;
    }

    @SuppressWarnings("unchecked")
    public int getSelectedPosition() {
      return (int) arguments.get("selectedPosition");
    }

    @SuppressWarnings("unchecked")
    public MediaModel[] getMedia() {
      return (MediaModel[]) arguments.get("media");
    }

    @SuppressWarnings("unchecked")
    public int getViewDate() {
      return (int) arguments.get("viewDate");
    }
  }
}
