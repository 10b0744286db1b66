/*
 * Lists the navigation actions reachable from the photo editing screen. Each one returns the
 * app-wide EULA or tutorial action from NavGraphDirections, ready to pass to a NavController.
 */
package com.fenrovex.typef.screen.editing.photoediting;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.fenrovex.typef.NavGraphDirections;

public class PhotoEditingScreenDirections {
  private PhotoEditingScreenDirections() {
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
