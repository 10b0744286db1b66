/*
 * Lists the navigation actions reachable from the video editing screen. Both delegate to the
 * app-wide EULA and tutorial actions in NavGraphDirections and return them for a NavController.
 */
package com.fenrovex.typef.screen.editing.videoediting;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;

public class VideoEditingScreenDirections {
  private VideoEditingScreenDirections() {
  }

  @NonNull
  public static NavDirections actionToEulaScreen() {
    return NavGraphDirections.actionToEulaScreen();
  }

  @NonNull
  public static NavDirections actionToTutorialScreen() {
    return NavGraphDirections.actionToTutorialScreen();
  }
}
