/*
 * Navigation actions from the camera stream screen. The gallery action carries no arguments, so an
 * ActionOnlyNavDirections holding just its action id is enough. The EULA and tutorial actions are
 * forwarded to NavGraphDirections.
 */
package com.fenrovex.typef.screen.camera;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;
import com.fenrovex.typef.R;

public class CameraStreamScreenDirections {
  private CameraStreamScreenDirections() {
  }

  @NonNull
  public static NavDirections actionCameraStreamScreenToGalleryScreen() {
    // A new object is returned on each call, holding only the action id and no arguments.
    return new ActionOnlyNavDirections(R.id.action_cameraStreamScreen_to_galleryScreen);
  }

  public static NavDirections actionToEulaScreen() {
    return NavGraphDirections.actionToEulaScreen();
  }

  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }
}
