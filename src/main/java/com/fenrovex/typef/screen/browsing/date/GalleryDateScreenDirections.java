/*
 * Lists the navigation actions that lead away from the gallery date screen as NavDirections
 * objects. The Eula and tutorial actions are handed to NavGraphDirections. The move to the viewer
 * screen uses ActionGalleryDateScreenToViewerScreen, which stores a selected position, a
 * MediaModel array and an int viewDate, and turns them into a Bundle plus the action's resource id
 * when navigation reads it.
 */
package com.fenrovex.typef.screen.browsing.date;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;
import com.fenrovex.typef.R;
import com.fenrovex.typef.screen.browsing.models.MediaModel;

import java.util.Arrays;
import java.util.HashMap;

public class GalleryDateScreenDirections {
  /**
   * The constructor is private because the class only offers static factory methods.
   */
  private GalleryDateScreenDirections() {
  }

  @NonNull
  public static NavDirections actionToEulaScreen() {
    // This delegates to the graph-wide action, so it returns the same directions that
    // NavGraphDirections builds.
    return NavGraphDirections.actionToEulaScreen();
  }

  @NonNull
  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }

  @NonNull
  public static ActionGalleryDateScreenToViewerScreen actionGalleryDateScreenToViewerScreen(
      int selectedPosition, @NonNull MediaModel[] media, int viewDate) {
    return new ActionGalleryDateScreenToViewerScreen(selectedPosition, media, viewDate);
  }

  public static class ActionGalleryDateScreenToViewerScreen implements NavDirections {
    /**
     * Keyed by argument name and holding boxed values, so the int getters cast the stored value
     * and unbox it.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGalleryDateScreenToViewerScreen(int selectedPosition, @NonNull MediaModel[] media,
        int viewDate) {
      this.arguments.put("selectedPosition", selectedPosition);
      // The null check comes after selectedPosition is stored, but the exception discards the
      // object, so a null array never reaches a usable action.
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("media", media);
      this.arguments.put("viewDate", viewDate);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionGalleryDateScreenToViewerScreen setSelectedPosition(int selectedPosition) {
      // Each setter returns this, so several of them can be chained on one action.
      this.arguments.put("selectedPosition", selectedPosition);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionGalleryDateScreenToViewerScreen setMedia(@NonNull MediaModel[] media) {
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("media", media);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionGalleryDateScreenToViewerScreen setViewDate(int viewDate) {
      this.arguments.put("viewDate", viewDate);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Each argument is written only if its key exists, and since the constructor sets all three,
      // all three are written in practice, with media stored as a Parcelable array.
      Bundle __result = new Bundle();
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
    @IdRes
    @SuppressWarnings("unchecked")
    public int getActionId() {
      // The NavController uses this resource id to choose the graph action and hands the Bundle
      // from getArguments to the destination.
      return R.id.action_galleryDateScreen_to_viewerScreen;
    }

    @SuppressWarnings("unchecked")
    public int getSelectedPosition() {
      return (int) arguments.get("selectedPosition");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public MediaModel[] getMedia() {
      return (MediaModel[]) arguments.get("media");
    }

    @SuppressWarnings("unchecked")
    public int getViewDate() {
      return (int) arguments.get("viewDate");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object _other) {
      if (this == _other) return true;
      if (_other == null || getClass() != _other.getClass()) return false;
      ActionGalleryDateScreenToViewerScreen that = (ActionGalleryDateScreenToViewerScreen)_other;
      if (this.arguments.containsKey("selectedPosition") != that.arguments.containsKey("selectedPosition")) {
        return false;
      }
      if (getSelectedPosition() != that.getSelectedPosition()) {
        return false;
      }
      if (this.arguments.containsKey("media") != that.arguments.containsKey("media")) {
        return false;
      }
      if (getMedia() != null ? !getMedia().equals(that.getMedia()) : that.getMedia() != null) {
        return false;
      }
      if (this.arguments.containsKey("viewDate") != that.arguments.containsKey("viewDate")) {
        return false;
      }
      if (getViewDate() != that.getViewDate()) {
        return false;
      }
      // The action id is compared as well, although every instance of this class returns the same
      // id.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int hashCode() {
      int __result = 1;
      // Fields are combined in a fixed order with multiplier 31: for example, selectedPosition 2
      // gives 31 + 2 = 33, and the media hash is then added as 33 * 31 + hash.
      __result = 31 * __result + getSelectedPosition();
      __result = 31 * __result + Arrays.hashCode(getMedia());
      __result = 31 * __result + getViewDate();
      __result = 31 * __result + getActionId();
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String toString() {
      return "ActionGalleryDateScreenToViewerScreen(actionId=" + getActionId() + "){"
          + "selectedPosition=" + getSelectedPosition()
          + ", media=" + getMedia()
          + ", viewDate=" + getViewDate()
          + "}";
    }
  }
}
