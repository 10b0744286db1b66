/*
 * Describes the navigation actions that leave the gallery screen, as NavDirections objects for the
 * AndroidX Navigation library. Each of the two action classes keeps its arguments in a HashMap
 * under fixed string keys. getArguments copies those arguments into a Bundle under the same keys,
 * and getActionId names the resource action to follow. Callers get an action from a static factory
 * method and can change its arguments with the chainable setters before using it. The Eula and
 * Tutorial actions only forward to NavGraphDirections, so they are graph-wide actions rather than
 * ones specific to this screen.
 */
package com.fenrovex.typef.screen.browsing;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;
import com.fenrovex.typef.R;
import com.fenrovex.typef.screen.browsing.models.MediaModel;

import java.util.Arrays;
import java.util.HashMap;

public class GalleryScreenDirections {
  /**
   * The private constructor prevents instances; the class is only reached through its static
   * methods.
   */
  private GalleryScreenDirections() {
  }

  /**
   * Both arguments are required; the media array must be non-null or the action's constructor
   * throws IllegalArgumentException.
   */
  public static ActionGalleryScreenToViewerScreen actionGalleryScreenToViewerScreen(
      int selectedPosition, @NonNull MediaModel[] media, int viewDate) {
    return new ActionGalleryScreenToViewerScreen(selectedPosition, media, viewDate);
  }

  public static ActionGalleryScreenToGalleryDateScreen actionGalleryScreenToGalleryDateScreen(
      @NonNull MediaModel[] mediaModel, long timeDate) {
    return new ActionGalleryScreenToGalleryDateScreen(mediaModel, timeDate);
  }

  public static NavDirections actionToEulaScreen() {
    return NavGraphDirections.actionToEulaScreen();
  }

  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }

  public static class ActionGalleryScreenToViewerScreen implements NavDirections {
    /**
     * The raw map holds boxed values, so the keys written here must match the keys the getters and
     * getArguments read back, and the casts there depend on the stored types.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
      private ActionGalleryScreenToViewerScreen(int selectedPosition,
          @NonNull MediaModel[] media, int viewDate) {
      // @NonNull is only an annotation with no runtime effect, so null is checked here explicitly.
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      // All three keys are set in the constructor, so for any instance the containsKey checks in
      // getArguments pass and the getters never unbox a missing value.
      this.arguments.put("selectedPosition", selectedPosition);
      this.arguments.put("media", media);
      this.arguments.put("viewDate", viewDate);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGalleryScreenToViewerScreen setSelectedPosition(int selectedPosition) {
      this.arguments.put("selectedPosition", selectedPosition);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGalleryScreenToViewerScreen setMedia(@NonNull MediaModel[] media) {
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("media", media);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGalleryScreenToViewerScreen setViewDate(int viewDate) {
      this.arguments.put("viewDate", viewDate);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("selectedPosition")) {
        // The int was stored autoboxed as an Integer, so this cast unboxes it.
        int selectedPosition = (int) arguments.get("selectedPosition");
        __result.putInt("selectedPosition", selectedPosition);
      }
      if (arguments.containsKey("media")) {
        MediaModel[] media = (MediaModel[]) arguments.get("media");
        // putParcelableArray accepts a Parcelable[], so the MediaModel[] passes only because
        // MediaModel is a Parcelable type.
        __result.putParcelableArray("media", media);
      }
      if (arguments.containsKey("viewDate")) {
        int viewDate = (int) arguments.get("viewDate");
        __result.putInt("viewDate", viewDate);
      }
      return __result;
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
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGalleryScreenToViewerScreen that = (ActionGalleryScreenToViewerScreen) object;
      if (arguments.containsKey("selectedPosition") != that.arguments.containsKey("selectedPosition")) {
        return false;
      }
      if (getSelectedPosition() != that.getSelectedPosition()) {
        return false;
      }
      if (arguments.containsKey("media") != that.arguments.containsKey("media")) {
        return false;
      }
      // Arrays inherit equals from Object, which compares identity, so two actions are equal only
      // if they hold the very same media array instance, not just one with equal contents.
      if (getMedia() != null ? !getMedia().equals(that.getMedia()) : that.getMedia() != null) {
        return false;
      }
      if (arguments.containsKey("viewDate") != that.arguments.containsKey("viewDate")) {
        return false;
      }
      if (getViewDate() != that.getViewDate()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Combines fields with the usual multiply-by-31 scheme; for example, selectedPosition 2
      // gives 31 * 1 + 2 = 33 before the media hash is folded in.
      result = 31 * result + getSelectedPosition();
      // Arrays.hashCode hashes the contents of the array, and returns 0 for a null array.
      result = 31 * result + Arrays.hashCode(getMedia());
      result = 31 * result + getViewDate();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGalleryScreenToViewerScreen(actionId=" + getActionId() + "){"
          + "selectedPosition=" + getSelectedPosition()
          + ", media=" + getMedia()
          + ", viewDate=" + getViewDate()
          + "}";
    }

    @Override
    public int getActionId() {
      // The resource id of the gallery-to-viewer action in the navigation graph; it is the same
      // for every instance.
      return R.id.action_galleryScreen_to_viewerScreen;
    }
  }

  public static class ActionGalleryScreenToGalleryDateScreen implements NavDirections {
    /**
     * Uses the same boxed-map scheme as the viewer action; here timeDate is stored as a Long.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
      private ActionGalleryScreenToGalleryDateScreen(@NonNull MediaModel[] mediaModel,
          long timeDate) {
      if (mediaModel == null) {
        throw new IllegalArgumentException("Argument \"mediaModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mediaModel", mediaModel);
      // timeDate is autoboxed to a Long, which is what makes the (long) casts in getArguments and
      // getTimeDate succeed.
      this.arguments.put("timeDate", timeDate);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGalleryScreenToGalleryDateScreen setMediaModel(@NonNull MediaModel[] mediaModel) {
      if (mediaModel == null) {
        throw new IllegalArgumentException("Argument \"mediaModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("mediaModel", mediaModel);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGalleryScreenToGalleryDateScreen setTimeDate(long timeDate) {
      this.arguments.put("timeDate", timeDate);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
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

    @SuppressWarnings("unchecked")
    @NonNull
    public MediaModel[] getMediaModel() {
      return (MediaModel[]) arguments.get("mediaModel");
    }

    @SuppressWarnings("unchecked")
    public long getTimeDate() {
      return (long) arguments.get("timeDate");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGalleryScreenToGalleryDateScreen that = (ActionGalleryScreenToGalleryDateScreen) object;
      if (arguments.containsKey("mediaModel") != that.arguments.containsKey("mediaModel")) {
        return false;
      }
      // This is also an identity comparison of arrays, so only the same mediaModel instance counts
      // as equal.
      if (getMediaModel() != null ? !getMediaModel().equals(that.getMediaModel()) : that.getMediaModel() != null) {
        return false;
      }
      if (arguments.containsKey("timeDate") != that.arguments.containsKey("timeDate")) {
        return false;
      }
      if (getTimeDate() != that.getTimeDate()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + Arrays.hashCode(getMediaModel());
      // Folds the 64-bit value into an int by XOR-ing its high word into its low word. For
      // example, 0x100000001 ^ 0x1 = 0x100000000, which truncates to 0 when cast to int.
      result = 31 * result + (int) (getTimeDate() ^ (getTimeDate() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGalleryScreenToGalleryDateScreen(actionId=" + getActionId() + "){"
          + "mediaModel=" + getMediaModel()
          + ", timeDate=" + getTimeDate()
          + "}";
    }

    @Override
    public int getActionId() {
      // The resource id of the gallery-to-date-screen action in the navigation graph.
      return R.id.action_galleryScreen_to_galleryDateScreen;
    }
  }
}
