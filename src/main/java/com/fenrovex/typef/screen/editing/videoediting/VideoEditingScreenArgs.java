/*
 * Holds the single required navigation argument of the video editing screen: a VideoModel stored
 * under the key "videoModel". fromBundle rebuilds it from an arriving Bundle, toBundle serializes
 * it for navigation, and Builder assembles it in code. Null or missing values are rejected on both
 * entry paths, so instances made through them always carry a video model. Equality, hashing and
 * the string form all derive from that one value.
 */
package com.fenrovex.typef.screen.editing.videoediting;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.fenrovex.typef.screen.browsing.models.VideoModel;

import java.io.Serializable;
import java.util.HashMap;

public class VideoEditingScreenArgs implements NavArgs {
  /**
   * Raw map keyed by argument name. Every path in this class writes only the "videoModel" entry to
   * it.
   */
  private final HashMap arguments = new HashMap();

  private VideoEditingScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  private VideoEditingScreenArgs(HashMap argumentsMap) {
    // Copies the builder's entries into this instance's own map, so later builder changes leave
    // the built arguments unchanged.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static VideoEditingScreenArgs fromBundle(@NonNull Bundle bundle) {
    VideoEditingScreenArgs __result = new VideoEditingScreenArgs();
    // Setting this class's loader first lets the Bundle find the app's VideoModel class when it
    // unparcels the stored value.
    bundle.setClassLoader(VideoEditingScreenArgs.class.getClassLoader());
    if (bundle.containsKey("videoModel")) {
      VideoModel videoModel;
      // The outcome depends only on the interfaces VideoModel declares, so it is the same on every
      // call. If VideoModel implements neither interface, reading throws
      // UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(VideoModel.class) || Serializable.class.isAssignableFrom(VideoModel.class)) {
        videoModel = (VideoModel) bundle.get("videoModel");
      } else {
        throw new UnsupportedOperationException(VideoModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key present with a null value fails just like an absent key, but with a message that
      // names the null.
      if (videoModel == null) {
        throw new IllegalArgumentException("Argument \"videoModel\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("videoModel", videoModel);
    } else {
      throw new IllegalArgumentException("Required argument \"videoModel\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public VideoModel getVideoModel() {
    return (VideoModel) arguments.get("videoModel");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // If the entry is absent the method returns an empty Bundle rather than throwing.
    if (arguments.containsKey("videoModel")) {
      VideoModel videoModel = (VideoModel) arguments.get("videoModel");
      // A null value takes the Parcelable branch because casting null succeeds and putParcelable
      // accepts it. A real value of a type that is only Serializable goes to the next branch
      // instead.
      if (Parcelable.class.isAssignableFrom(VideoModel.class) || videoModel == null) {
        __result.putParcelable("videoModel", (Parcelable) Parcelable.class.cast(videoModel));
      } else if (Serializable.class.isAssignableFrom(VideoModel.class)) {
        __result.putSerializable("videoModel", (Serializable) Serializable.class.cast(videoModel));
      } else {
        throw new UnsupportedOperationException(VideoModel.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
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
    VideoEditingScreenArgs that = (VideoEditingScreenArgs) object;
    // Compares key presence before values, because getVideoModel returns null both for a missing
    // key and for a key mapped to null. This check keeps those two states unequal.
    if (arguments.containsKey("videoModel") != that.arguments.containsKey("videoModel")) {
      return false;
    }
    if (getVideoModel() != null ? !getVideoModel().equals(that.getVideoModel()) : that.getVideoModel() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Starts at 1 and folds in the model's hash with multiplier 31. A model hashing to 7 yields
    // 31*1+7 = 38, and a null model yields 31.
    result = 31 * result + (getVideoModel() != null ? getVideoModel().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "VideoEditingScreenArgs{"
        + "videoModel=" + getVideoModel()
        + "}";
  }

  /**
   * Mutable assembler for these arguments. build copies the current entries into a new args
   * object, so one builder can produce several instances.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull VideoModel videoModel) {
      if (videoModel == null) {
        throw new IllegalArgumentException("Argument \"videoModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("videoModel", videoModel);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull VideoEditingScreenArgs original) {
      // Copies the original's entries, so existing args can be rebuilt with another video model
      // without the original being touched.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public VideoEditingScreenArgs build() {
      VideoEditingScreenArgs result = new VideoEditingScreenArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setVideoModel(@NonNull VideoModel videoModel) {
      if (videoModel == null) {
        throw new IllegalArgumentException("Argument \"videoModel\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("videoModel", videoModel);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public VideoModel getVideoModel() {
      return (VideoModel) arguments.get("videoModel");
    }
  }
}
