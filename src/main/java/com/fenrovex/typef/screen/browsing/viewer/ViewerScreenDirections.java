/*
 * Builds the navigation actions that leave the viewer screen. Each factory method returns a
 * NavDirections object with a fixed action id, and that object turns its stored arguments into a
 * Bundle when navigation asks for them. In each action class, the constructor, setters, getters,
 * getArguments, equals and hashCode all read one per-instance map, keyed by the same names later
 * written into the Bundle. Every object argument is null-checked both at construction and in its
 * setter. The EULA and tutorial actions are forwarded to NavGraphDirections.
 */
package com.fenrovex.typef.screen.browsing.viewer;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;
import com.fenrovex.typef.R;
import com.fenrovex.typef.screen.browsing.models.MediaModel;
import com.fenrovex.typef.screen.browsing.models.VideoModel;

import java.io.Serializable;
import java.util.HashMap;

public class ViewerScreenDirections {
  /**
   * Private, so the class is only reached through its static factory methods.
   */
  private ViewerScreenDirections() {
  }

  /**
   * Returns a mutable action, so callers may chain setImagePath or setIsLocal on it before
   * navigating.
   */
  public static ActionViewerScreenToPreSendImage actionViewerScreenToPreSendImage(
      @NonNull String imagePath, boolean isLocal) {
    return new ActionViewerScreenToPreSendImage(imagePath, isLocal);
  }

  public static ActionViewerScreenToPhotoEditingScreen actionViewerScreenToPhotoEditingScreen(
      @NonNull MediaModel media) {
    return new ActionViewerScreenToPhotoEditingScreen(media);
  }

  public static ActionViewerScreenToVideoEditingScreen actionViewerScreenToVideoEditingScreen(
      @NonNull VideoModel videoModel) {
    return new ActionViewerScreenToVideoEditingScreen(videoModel);
  }

  /**
   * Graph-wide action: the call is forwarded so viewer code can reach it through its own
   * directions class.
   */
  public static NavDirections actionToEulaScreen() {
    return NavGraphDirections.actionToEulaScreen();
  }

  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }

  /**
   * Action to the pre-send image screen carrying a path and a local flag; the constructor stores
   * both keys, so both are present in every instance.
   */
  public static class ActionViewerScreenToPreSendImage implements NavDirections {
    /**
     * Keys here are the same strings written into the Bundle, so renaming one without the other
     * would desynchronise getters and the destination's arguments.
     */
    private final HashMap arguments = new HashMap();

    private ActionViewerScreenToPreSendImage(@NonNull String imagePath, boolean isLocal) {
      if (imagePath == null) {
        throw new IllegalArgumentException("Argument \"imagePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("imagePath", imagePath);
      // The boolean is autoboxed to Boolean when stored; getIsLocal and getArguments unbox it back
      // with a cast.
      this.arguments.put("isLocal", isLocal);
    }

    @NonNull
    public ActionViewerScreenToPreSendImage setImagePath(@NonNull String imagePath) {
      if (imagePath == null) {
        throw new IllegalArgumentException("Argument \"imagePath\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("imagePath", imagePath);
      return this;
    }

    @NonNull
    public ActionViewerScreenToPreSendImage setIsLocal(boolean isLocal) {
      this.arguments.put("isLocal", isLocal);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A fresh Bundle is built on each call, so a setter called afterwards changes the map but
      // not a Bundle already returned.
      Bundle __outBundle = new Bundle();
      // Each key is copied only when present in the map; with both keys stored at construction,
      // both are always written here.
      if (arguments.containsKey("imagePath")) {
        String imagePath = (String) arguments.get("imagePath");
        __outBundle.putString("imagePath", imagePath);
      }
      if (arguments.containsKey("isLocal")) {
        boolean isLocal = (boolean) arguments.get("isLocal");
        __outBundle.putBoolean("isLocal", isLocal);
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getImagePath() {
      return (String) arguments.get("imagePath");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsLocal() {
      return (boolean) arguments.get("isLocal");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // getClass rather than instanceof, so only exact ActionViewerScreenToPreSendImage instances
      // can compare equal.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionViewerScreenToPreSendImage that = (ActionViewerScreenToPreSendImage) object;
      // Key presence is compared before values, then the path, the flag and finally the action id;
      // two separately built actions with the same path and flag are equal.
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Uses the same fields as equals. For path hash h, flag true and action id a: 1 becomes
      // 31+h, then 31*(31+h)+1, then 31*(31*(31+h)+1)+a, with int overflow simply wrapping.
      result = 31 * result + (getImagePath() != null ? getImagePath().hashCode() : 0);
      result = 31 * result + (getIsLocal() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionViewerScreenToPreSendImage(actionId=" + getActionId() + "){"
          + "imagePath=" + getImagePath()
          + ", isLocal=" + getIsLocal()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of the graph action; it is part of equals, hashCode and toString.
      return R.id.action_viewerScreen_to_preSendImage;
    }
  }

  /**
   * Action to the photo editing screen carrying one MediaModel under the key "media".
   */
  public static class ActionViewerScreenToPhotoEditingScreen implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionViewerScreenToPhotoEditingScreen(@NonNull MediaModel media) {
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("media", media);
    }

    @NonNull
    public ActionViewerScreenToPhotoEditingScreen setMedia(@NonNull MediaModel media) {
      if (media == null) {
        throw new IllegalArgumentException("Argument \"media\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("media", media);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("media")) {
        MediaModel media = (MediaModel) arguments.get("media");
        // The Bundle method is chosen from the declared MediaModel class, not the runtime object.
        // Parcelable is checked first and wins if the class is both; otherwise Serializable is
        // used. Since the constructor and setter reject null, the null branch is not reached
        // through this class.
        if (Parcelable.class.isAssignableFrom(MediaModel.class) || media == null) {
          __outBundle.putParcelable("media", (Parcelable) Parcelable.class.cast(media));
        } else if (Serializable.class.isAssignableFrom(MediaModel.class)) {
          __outBundle.putSerializable("media", (Serializable) Serializable.class.cast(media));
        } else {
          // Neither interface applies, so the failure surfaces only when the arguments are
          // requested, not when the action is built.
          throw new UnsupportedOperationException(MediaModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public MediaModel getMedia() {
      return (MediaModel) arguments.get("media");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionViewerScreenToPhotoEditingScreen that = (ActionViewerScreenToPhotoEditingScreen) object;
      if (arguments.containsKey("media") != that.arguments.containsKey("media")) {
        return false;
      }
      // Delegates to MediaModel.equals, so what counts as the same media is decided by that class.
      if (getMedia() != null ? !getMedia().equals(that.getMedia()) : that.getMedia() != null) {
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
      // Mirrors equals: the media hash, then the action id, each folded in with multiplier 31.
      result = 31 * result + (getMedia() != null ? getMedia().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionViewerScreenToPhotoEditingScreen(actionId=" + getActionId() + "){"
          + "media=" + getMedia()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_viewerScreen_to_photoEditingScreen;
    }
  }

  /**
   * Action to the video editing screen carrying one VideoModel under the key "videoModel", built
   * the same way as the photo action.
   */
  public static class ActionViewerScreenToVideoEditingScreen implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionViewerScreenToVideoEditingScreen(@NonNull VideoModel videoModel) {
      if (videoModel == null) {
        throw new IllegalArgumentException("Argument \"videoModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("videoModel", videoModel);
    }

    @NonNull
    public ActionViewerScreenToVideoEditingScreen setVideoModel(@NonNull VideoModel videoModel) {
      if (videoModel == null) {
        throw new IllegalArgumentException("Argument \"videoModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("videoModel", videoModel);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("videoModel")) {
        VideoModel videoModel = (VideoModel) arguments.get("videoModel");
        // Same rule as for media: Parcelable is preferred over Serializable, based on the declared
        // VideoModel class.
        if (Parcelable.class.isAssignableFrom(VideoModel.class) || videoModel == null) {
          __outBundle.putParcelable("videoModel", (Parcelable) Parcelable.class.cast(videoModel));
        } else if (Serializable.class.isAssignableFrom(VideoModel.class)) {
          __outBundle.putSerializable("videoModel", (Serializable) Serializable.class.cast(videoModel));
        } else {
          // An unsupported VideoModel type fails here, when getArguments is called.
          throw new UnsupportedOperationException(VideoModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public VideoModel getVideoModel() {
      return (VideoModel) arguments.get("videoModel");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }

      ActionViewerScreenToVideoEditingScreen that = (ActionViewerScreenToVideoEditingScreen) object;
      if (arguments.containsKey("videoModel") != that.arguments.containsKey("videoModel")) {
        return false;
      }
      // Equality of the carried model is left to VideoModel.equals.
      if (getVideoModel() != null ? !getVideoModel().equals(that.getVideoModel()) : that.getVideoModel() != null) {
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
      // Mirrors equals: the model hash, then the action id.
      result = 31 * result + (getVideoModel() != null ? getVideoModel().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionViewerScreenToVideoEditingScreen(actionId=" + getActionId() + "){"
          + "videoModel=" + getVideoModel()
          + "}";
    }

    @Override
    public int getActionId() {
      return R.id.action_viewerScreen_to_videoEditingScreen;
    }
  }
}
